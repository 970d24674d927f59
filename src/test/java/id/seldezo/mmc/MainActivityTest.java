/*
 * Exercises MainActivity under Robolectric: first-start setup of storage folders and templates,
 * and the navigation tabs with their action bar titles. It also covers the settings screen's
 * language, temp, dark-mode and theme controls, the about and feedback menu dialogs, and the
 * back-press warning. start() builds a fresh activity through the controller kept in a field.
 * Tests use that controller to recreate the activity or to fetch the current instance after a
 * setting rebuilds it. The main looper is idled after tab clicks and setting changes so posted
 * work has run before asserting.
 */
package id.seldezo.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    /**
     * themeIndex is static and the theme test changes it, so it is set back to the first preset
     * before each test.
     */
    @Before
    public void resetTheme() {
        MainActivity.themeIndex = 0;
    }

    /**
     * setup() drives the activity through create, start, resume and becoming visible, so its views
     * and first fragment exist on return.
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * The current tab's fragment is whichever one sits in the R.id.content container.
     */
    private Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity tab(MainActivity activity, int itemId) {
        activity.findViewById(itemId).performClick();
        idle();
        return activity;
    }

    private String title(MainActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /**
     * On first start both storage folders must exist, and each of the two templates, 1400 and
     * 1500, must have all six files copied under externalFilesPath. The banner holds one child
     * once its ad has been loaded.
     */
    @Test
    public void startMakesFoldersCopiesTemplatesAndShowsHome() {
        MainActivity activity = start();
        File storage = Environment.getExternalStorageDirectory();
        assertTrue(new File(storage, ".MagiskModuleCreator").isDirectory());
        assertTrue(new File(storage, "MagiskModuleCreator").isDirectory());
        for (String template : new String[]{"magisk-module-template-1400", "magisk-module-template-1500"}) {
            for (String file : new String[]{"module.prop", "config.sh", "common/post-fs-data.sh",
                    "common/service.sh", "common/system.prop", "system/placeholder"}) {
                assertTrue(template + "/" + file, new File(MainActivity.externalFilesPath, template + "/" + file).isFile());
            }
        }
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("Magisk Module Creator", title(activity));
        AdView banner = (AdView) activity.findViewById(R.id.adView);
        assertEquals(1, banner.getChildCount());
        // Prints a one-line summary of the started screen to the test output; it asserts nothing.
        System.out.println("Started " + activity.getClass().getSimpleName() + ": title \"" + title(activity)
                + "\", tab " + shown(activity).getClass().getSimpleName() + ", banner \""
                + ((TextView) banner.getChildAt(0)).getText() + "\"");
    }

    /**
     * The shown fragment and the title both follow the tab, and a recreate keeps the settings tab
     * instead of falling back to home.
     */
    @Test
    public void tabsSwapFragmentsSetTitlesAndSurviveRecreate() {
        MainActivity activity = tab(start(), R.id.navigation_creator);
        assertTrue(shown(activity) instanceof CreatorFragment);
        assertEquals("Creator", title(activity));
        tab(activity, R.id.navigation_settings);
        assertTrue(shown(activity) instanceof SettingsFragment);
        assertEquals("Settings", title(activity));
        activity = controller.recreate().get();
        assertTrue(shown(activity) instanceof SettingsFragment);
        assertEquals("Settings", title(activity));
        tab(activity, R.id.navigation_home);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("Magisk Module Creator", title(activity));
    }

    @Test
    public void settingsBannerLoadsItsRequest() {
        MainActivity activity = tab(start(), R.id.navigation_settings);
        assertEquals(1, ((AdView) activity.findViewById(R.id.adView)).getChildCount());
    }

    /**
     * Picking the langID radio stores "in" under LANG and relocalises the settings title to
     * "Pengaturan".
     */
    @Test
    public void languageRadioSavesAndRelocalises() {
        MainActivity activity = tab(start(), R.id.navigation_settings);
        ((RadioButton) activity.findViewById(R.id.langID)).performClick();
        idle();
        // The activity is fetched again from the controller because a setting change may rebuild
        // it, and the old reference would hold stale views.
        activity = controller.get();
        assertEquals("in", PreferenceManager.getDefaultSharedPreferences(activity).getString("LANG", null));
        assertEquals("Pengaturan", title(activity));
        assertTrue(((RadioButton) activity.findViewById(R.id.langID)).isChecked());
    }

    /**
     * The temp switch saves at once with no idle needed; the dark-mode switch must also put the
     * night flag into the resources' uiMode and leave the settings tab shown.
     */
    @Test
    public void clearTempAndDarkThemeSwitchesSave() {
        MainActivity activity = tab(start(), R.id.navigation_settings);
        activity.findViewById(R.id.switchClearModuleTemp).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ClearModuleTemp", true));
        activity.findViewById(R.id.switchDarkTheme).performClick();
        idle();
        activity = controller.get();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("DarkTheme", false));
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertTrue(shown(activity) instanceof SettingsFragment);
    }

    private static int color(MainActivity activity, int id) {
        return activity.getResources().getColor(id);
    }

    /**
     * Laid out at 60×100, a ThemeView draws rect 1 in its primary colour, rect 2 in the dark
     * primary and circle 0 in the secondary, and its last rect uses themeDeselected while it is
     * not activated.
     */
    @Test
    public void themePreviewClickAppliesItsStyle() {
        MainActivity activity = tab(start(), R.id.navigation_settings);
        assertTrue(activity.findViewById(R.id.themeView1).isActivated());
        ThemeView blue = (ThemeView) activity.findViewById(R.id.themeView6);
        assertFalse(blue.isActivated());
        blue.layout(0, 0, 60, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888));
        blue.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(color(activity, R.color.primaryColorBlue), drawn.getDrawnRect(1).paint.getColor());
        assertEquals(color(activity, R.color.primaryDarkColorBlue), drawn.getDrawnRect(2).paint.getColor());
        assertEquals(color(activity, R.color.secondaryColorBlue), drawn.getDrawnCircle(0).paint.getColor());
        assertEquals(color(activity, R.color.themeDeselected), drawn.getLastDrawnRect().paint.getColor());
        // themeView6 maps to index 5, one less than its number; after the click the rebuilt
        // activity's colorPrimary resolves to the blue preset, and only that preview stays
        // activated.
        blue.performClick();
        idle();
        activity = controller.get();
        assertEquals(5, MainActivity.themeIndex);
        TypedValue primary = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(color(activity, R.color.primaryColorBlue), primary.data);
        assertTrue(activity.findViewById(R.id.themeView6).isActivated());
        assertFalse(activity.findViewById(R.id.themeView1).isActivated());
    }

    /**
     * t1 must start with the app name followed by "v1.0".
     */
    @Test
    public void aboutDialogShowsAppAndVersion() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String t1 = ((TextView) dialog.findViewById(R.id.t1)).getText().toString();
        assertTrue(t1, t1.startsWith("Magisk Module Creator v1.0"));
    }

    /**
     * Types a body, chooses the rBug radio and submits; the radio's label becomes the mail
     * subject.
     */
    private Dialog sendFeedback(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_feedback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editBro)).setText("Crash on create");
        ((RadioButton) dialog.findViewById(R.id.rBug)).performClick();
        dialog.findViewById(R.id.subMit).performClick();
        return dialog;
    }

    /**
     * Submitting closes the dialog and starts a chooser wrapping a SENDTO intent with a mailto
     * address.
     */
    @Test
    public void feedbackSendsMailtoChooserWithSubjectAndBody() {
        MainActivity activity = start();
        Dialog dialog = sendFeedback(activity);
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Crash on create", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackWithoutMailAppShowsToast() {
        MainActivity activity = start();
        // checkActivities(true) makes Robolectric refuse intents that no registered activity can
        // handle, so the mail intent fails to resolve and the toast is shown instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        sendFeedback(activity);
        assertEquals("No email client installed", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The first press sets backPressedOnce and shows a toast without finishing the activity.
     */
    @Test
    public void firstBackPressOnlyWarns() {
        MainActivity activity = start();
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(activity.backPressedOnce);
    }
}
