/*
 * Builds the settings screen: it inflates the layout, starts a banner ad request, and binds
 * nineteen color swatches plus a pair of language radios and two switches. Each swatch carries a
 * fixed theme index from 0 to 18 that must match the cases in ThemeStyles.getThemeStyle. Tapping a
 * swatch stores its index in the static MainActivity.themeIndex and recreates the activity. The
 * language, clear-temp and dark-theme controls are first set from the default SharedPreferences
 * and only then get listeners. Those listeners commit each new value and, except for the
 * clear-temp switch, recreate the activity so the change takes effect.
 */
package id.seldezo.mmc;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Switch;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Mirror the boolean preferences ClearModuleTemp and DarkTheme; their listeners write every
     * change straight back.
     */
    private Switch darkThemeSwitch;
    private Switch clearTempSwitch;

    /**
     * Language choice stored under LANG; the listeners keep only one of the pair checked, storing
     * en or in.
     */
    private RadioButton englishRadio;
    private RadioButton indonesianRadio;

    /**
     * Color swatches, one per theme index; the order they are looked up in onCreateView,
     * themeView1 to themeView19, gives indexes 0 to 18.
     */
    private ThemeView themeRed;
    private ThemeView themePink;
    private ThemeView themePurple;
    private ThemeView themeDeepPurple;
    private ThemeView themeIndigo;
    private ThemeView themeBlue;
    private ThemeView themeLightBlue;
    private ThemeView themeCyan;
    private ThemeView themeTeal;
    private ThemeView themeGreen;
    private ThemeView themeLightGreen;
    private ThemeView themeLime;
    private ThemeView themeYellow;
    private ThemeView themeAmber;
    private ThemeView themeOrange;
    private ThemeView themeDeepOrange;
    private ThemeView themeBrown;
    private ThemeView themeGray;
    private ThemeView themeBlueGray;

    /**
     * Banner ad in the settings layout; a fresh request is loaded each time the view is created.
     */
    private AdView adView;

    /**
     * Required by View.OnClickListener; the body is empty, so clicks delivered here do nothing.
     * Swatch taps go through their own listeners set in onCreateView.
     */
    @Override
    public void onClick(View view) {

    }

    //Store preference function for String
    private void saveStringPref(String key, String value) {
        // Writes into the app's default SharedPreferences, the same store onCreateView reads.
        // commit() writes synchronously, so a getString right after, as in the language listeners,
        // already sees the new value; its boolean result is ignored.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();

    }

    //Store preference function for boolean
    private void saveBooleanPref(String key, boolean value) {
        // Same as saveStringPref but for a boolean; used for ClearModuleTemp and DarkTheme.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them, which
     * happens on every recreate() triggered from this screen.
     */
    public SettingsFragment() {

    }

    /**
     * Sets no arguments bundle; the fragment takes all its state from preferences and
     * MainActivity.themeIndex instead.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    private void setAppLanguage(String language) {
        // The code comes from LANG, so it is en or in, and is passed to Locale as it stands.
        Locale myLocale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        // Replaces the locale on the activity's Resources configuration; text already on screen
        // stays as it is until the activity is recreated, which is why each caller recreates right
        // after.
        res.updateConfiguration(conf, dm);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Runs on each onCreateView, including after every recreate, so each rebuild issues a new
        // default ad request.
        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        englishRadio = view.findViewById(R.id.langEN);
        indonesianRadio = view.findViewById(R.id.langID);
        clearTempSwitch = view.findViewById(R.id.switchClearModuleTemp);
        darkThemeSwitch = view.findViewById(R.id.switchDarkTheme);
        // Each swatch gets its primary, dark primary and secondary color resources, and is marked
        // activated only when its index equals MainActivity.themeIndex, so after a recreate only
        // the swatch of the current theme shows as selected.
        themeRed = view.findViewById(R.id.themeView1);
        themeRed.setTheme(new ThemeColors(R.color.primaryColorRed, R.color.primaryDarkColorRed, R.color.secondaryColorRed));
        if (MainActivity.themeIndex == 0){
            themeRed.setActivated(true);
        }

        themePink = (ThemeView) view.findViewById(R.id.themeView2);
        themePink.setTheme(new ThemeColors(R.color.primaryColorPink, R.color.primaryDarkColorPink, R.color.secondaryColorPink));
        if (MainActivity.themeIndex == 1){
            themePink.setActivated(true);
        }

        themePurple = (ThemeView) view.findViewById(R.id.themeView3);
        themePurple.setTheme(new ThemeColors(R.color.primaryColorPurple, R.color.primaryDarkColorPurple, R.color.secondaryColorPurple));
        if (MainActivity.themeIndex == 2){
            themePurple.setActivated(true);
        }

        themeDeepPurple = (ThemeView) view.findViewById(R.id.themeView4);
        themeDeepPurple.setTheme(new ThemeColors(R.color.primaryColorDeepPurple, R.color.primaryDarkColorDeepPurple, R.color.secondaryColorDeepPurple));
        if (MainActivity.themeIndex == 3){
            themeDeepPurple.setActivated(true);
        }

        themeIndigo = (ThemeView) view.findViewById(R.id.themeView5);
        themeIndigo.setTheme(new ThemeColors(R.color.primaryColorIndigo, R.color.primaryDarkColorIndigo, R.color.secondaryColorIndigo));
        if (MainActivity.themeIndex == 4){
            themeIndigo.setActivated(true);
        }

        // Example of the index scheme: themeView6 holds the blue colors and index 5, and
        // ThemeStyles maps 5 to AppTheme_BLUE; reordering the swatches here without changing that
        // switch would show one color but apply another.
        themeBlue = (ThemeView) view.findViewById(R.id.themeView6);
        themeBlue.setTheme(new ThemeColors(R.color.primaryColorBlue, R.color.primaryDarkColorBlue, R.color.secondaryColorBlue));
        if (MainActivity.themeIndex == 5){
            themeBlue.setActivated(true);
        }

        themeLightBlue = (ThemeView) view.findViewById(R.id.themeView7);
        themeLightBlue.setTheme(new ThemeColors(R.color.primaryColorLightBlue, R.color.primaryDarkColorLightBlue, R.color.secondaryColorLightBlue));
        if (MainActivity.themeIndex == 6){
            themeLightBlue.setActivated(true);
        }

        themeCyan = (ThemeView) view.findViewById(R.id.themeView8);
        themeCyan.setTheme(new ThemeColors(R.color.primaryColorCyan, R.color.primaryDarkColorCyan, R.color.secondaryColorCyan));
        if (MainActivity.themeIndex == 7){
            themeCyan.setActivated(true);
        }

        themeTeal = (ThemeView) view.findViewById(R.id.themeView9);
        themeTeal.setTheme(new ThemeColors(R.color.primaryColorTeal, R.color.primaryDarkColorTeal, R.color.secondaryColorTeal));
        if (MainActivity.themeIndex == 8){
            themeTeal.setActivated(true);
        }

        themeGreen = (ThemeView) view.findViewById(R.id.themeView10);
        themeGreen.setTheme(new ThemeColors(R.color.primaryColorGreen, R.color.primaryDarkColorGreen, R.color.secondaryColorGreen));
        if (MainActivity.themeIndex == 9){
            themeGreen.setActivated(true);
        }

        themeLightGreen = (ThemeView) view.findViewById(R.id.themeView11);
        themeLightGreen.setTheme(new ThemeColors(R.color.primaryColorLightGreen, R.color.primaryDarkColorLightGreen, R.color.secondaryColorLightGreen));
        if (MainActivity.themeIndex == 10){
            themeLightGreen.setActivated(true);
        }

        themeLime = (ThemeView) view.findViewById(R.id.themeView12);
        themeLime.setTheme(new ThemeColors(R.color.primaryColorLime, R.color.primaryDarkColorLime, R.color.secondaryColorLime));
        if (MainActivity.themeIndex == 11){
            themeLime.setActivated(true);
        }

        themeYellow = (ThemeView) view.findViewById(R.id.themeView13);
        themeYellow.setTheme(new ThemeColors(R.color.primaryColorYellow, R.color.primaryDarkColorYellow, R.color.secondaryColorYellow));
        if (MainActivity.themeIndex == 12){
            themeYellow.setActivated(true);
        }

        themeAmber = (ThemeView) view.findViewById(R.id.themeView14);
        themeAmber.setTheme(new ThemeColors(R.color.primaryColorAmber, R.color.primaryDarkColorAmber, R.color.secondaryColorAmber));
        if (MainActivity.themeIndex == 13){
            themeAmber.setActivated(true);
        }

        themeOrange = (ThemeView) view.findViewById(R.id.themeView15);
        themeOrange.setTheme(new ThemeColors(R.color.primaryColorOrange, R.color.primaryDarkColorOrange, R.color.secondaryColorOrange));
        if (MainActivity.themeIndex == 14){
            themeOrange.setActivated(true);
        }

        themeDeepOrange = (ThemeView) view.findViewById(R.id.themeView16);
        themeDeepOrange.setTheme(new ThemeColors(R.color.primaryColorDeepOrange, R.color.primaryDarkColorDeepOrange, R.color.secondaryColorDeepOrange));
        if (MainActivity.themeIndex == 15){
            themeDeepOrange.setActivated(true);
        }

        themeBrown = (ThemeView) view.findViewById(R.id.themeView17);
        themeBrown.setTheme(new ThemeColors(R.color.primaryColorBrown, R.color.primaryDarkColorBrown, R.color.secondaryColorBrown));
        if (MainActivity.themeIndex == 16){
            themeBrown.setActivated(true);
        }

        themeGray = (ThemeView) view.findViewById(R.id.themeView18);
        themeGray.setTheme(new ThemeColors(R.color.primaryColorGray, R.color.primaryDarkColorGray, R.color.secondaryColorGray));
        if (MainActivity.themeIndex == 17){
            themeGray.setActivated(true);
        }

        // Last swatch, index 18, matches the last case in ThemeStyles; an index outside 0 to 18
        // activates no swatch at all.
        themeBlueGray = (ThemeView) view.findViewById(R.id.themeView19);
        themeBlueGray.setTheme(new ThemeColors(R.color.primaryColorBlueGray, R.color.primaryDarkColorBlueGray, R.color.secondaryColorBlueGray));
        if (MainActivity.themeIndex == 18){
            themeBlueGray.setActivated(true);
        }

        // Each tap handler sets its own fixed index, which must equal the one used in the
        // activation check above.
        themeRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Activating the tapped swatch does not clear the previously activated one; the
                // rebuilt view recomputes activation from the new index.
                themeRed.setActivated(true);
                // Static field, so the value is held in memory for the rebuilt activity to read;
                // nothing in this fragment writes it to preferences.
                MainActivity.themeIndex = 0;
                // Rebuilds the activity and this fragment's view so the new theme and swatch state
                // are applied.
                getActivity().recreate();
            }
        });

        themePink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themePink.setActivated(true);
                MainActivity.themeIndex = 1;
                getActivity().recreate();
            }
        });

        themePurple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themePurple.setActivated(true);
                MainActivity.themeIndex = 2;
                getActivity().recreate();
            }
        });

        themeDeepPurple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themeDeepPurple.setActivated(true);
                MainActivity.themeIndex = 3;
                getActivity().recreate();
            }
        });

        themeIndigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themeIndigo.setActivated(true);
                MainActivity.themeIndex = 4;
                getActivity().recreate();
            }
        });

        themeBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themeBlue.setActivated(true);
                MainActivity.themeIndex = 5;
                getActivity().recreate();
            }
        });

        themeLightBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themeLightBlue.setActivated(true);
                MainActivity.themeIndex = 6;
                getActivity().recreate();
            }
        });

        themeCyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themeCyan.setActivated(true);
                MainActivity.themeIndex = 7;
                getActivity().recreate();
            }
        });

        themeTeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themeTeal.setActivated(true);
                MainActivity.themeIndex = 8;
                getActivity().recreate();
            }
        });

        themeGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themeGreen.setActivated(true);
                MainActivity.themeIndex = 9;
                getActivity().recreate();
            }
        });

        themeLightGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themeLightGreen.setActivated(true);
                MainActivity.themeIndex = 10;
                getActivity().recreate();
            }
        });

        themeLime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themeLime.setActivated(true);
                MainActivity.themeIndex = 11;
                getActivity().recreate();
            }
        });

        themeYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themeYellow.setActivated(true);
                MainActivity.themeIndex = 12;
                getActivity().recreate();
            }
        });

        themeAmber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themeAmber.setActivated(true);
                MainActivity.themeIndex = 13;
                getActivity().recreate();
            }
        });

        themeOrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themeOrange.setActivated(true);
                MainActivity.themeIndex = 14;
                getActivity().recreate();
            }
        });

        themeDeepOrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themeDeepOrange.setActivated(true);
                MainActivity.themeIndex = 15;
                getActivity().recreate();
            }
        });

        themeBrown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themeBrown.setActivated(true);
                MainActivity.themeIndex = 16;
                getActivity().recreate();
            }
        });

        themeGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themeGray.setActivated(true);
                MainActivity.themeIndex = 17;
                getActivity().recreate();
            }
        });

        themeBlueGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                themeBlueGray.setActivated(true);
                MainActivity.themeIndex = 18;
                getActivity().recreate();
            }
        });

        // Final so the language listeners below can read the saved value back.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Defaults for a first run: English, clearing of module temp on, dark theme off.
        String lang = prefs.getString("LANG", "en");
        boolean clearTemp = prefs.getBoolean("ClearModuleTemp", true);
        boolean darkTheme = prefs.getBoolean("DarkTheme", false);

        // If LANG holds anything other than en or in, neither branch runs and the radios keep
        // their layout state.
        if (lang.equals("en")) {
            englishRadio.setChecked(true);
            indonesianRadio.setChecked(false);
        }

        if (lang.equals("in")) {
            indonesianRadio.setChecked(true);
            englishRadio.setChecked(false);
        }

        // Sets each switch to exactly the stored value.
        if (clearTemp) {
            clearTempSwitch.setChecked(true);
        } else {
            clearTempSwitch.setChecked(false);
        }

        if (darkTheme) {
            darkThemeSwitch.setChecked(true);
        } else {
            darkThemeSwitch.setChecked(false);
        }

        // Listeners are attached only after the initial setChecked calls, so restoring state saves
        // nothing and triggers no recreate; attached earlier, a stored language or dark-theme
        // value differing from the layout default would recreate the activity while its view is
        // built, and again on each rebuild.
        englishRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Tests the radio's own state, so the event fired when the other radio unchecks
                // this one does nothing.
                if (englishRadio.isChecked()) {
                    saveStringPref("LANG", "en");
                    englishRadio.setChecked(true);
                    // Unchecking the other radio fires its listener, which returns at once because
                    // that radio is now unchecked.
                    indonesianRadio.setChecked(false);
                    // Reads back the value committed above, which is en here.
                    setAppLanguage(prefs.getString("LANG", "en"));
                    // Recreate so strings load in the new locale; the rebuilt view then checks the
                    // radio from LANG.
                    getActivity().recreate();

                }
            }
        });

        // Mirror of the English handler storing in; the read-back below returns in, en being only
        // the getString default.
        indonesianRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (indonesianRadio.isChecked()) {
                    saveStringPref("LANG", "in");
                    indonesianRadio.setChecked(true);
                    englishRadio.setChecked(false);
                    setAppLanguage(prefs.getString("LANG", "en"));
                    getActivity().recreate();
                }
            }
        });

        // Only saves the flag, with no recreate; the stored value always equals
        // clearTempSwitch.isChecked(), the same as isChecked here.
        clearTempSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (clearTempSwitch.isChecked()) {
                    saveBooleanPref("ClearModuleTemp", true);
                } else {
                    saveBooleanPref("ClearModuleTemp", false);
                }
            }
        });

        // Both branches apply the style ThemeStyles gives for the current index and then recreate;
        // they differ only in the DarkTheme value they store.
        darkThemeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (darkThemeSwitch.isChecked()) {
                    saveBooleanPref("DarkTheme", true);
                    getActivity().setTheme(ThemeStyles.getThemeStyle(MainActivity.themeIndex));
                    getActivity().recreate();
                } else {
                    saveBooleanPref("DarkTheme", false);
                    getActivity().setTheme(ThemeStyles.getThemeStyle(MainActivity.themeIndex));
                    getActivity().recreate();
                }
            }
        });

        return view;
    }
}
