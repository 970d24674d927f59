/*
 * Main screen of the app. onCreate applies the theme index, the night-mode preference and the
 * saved language, starts analytics and ads, makes two folders on external storage and copies two
 * template asset trees into the app's external files directory. It then wires a bottom navigation
 * bar that swaps fragments into the content container. The selected menu item id is saved and
 * restored, so a recreated activity shows the same tab. The options menu opens an About dialog and
 * a feedback dialog that sends mail through a chooser, and back must be pressed twice within two
 * seconds to leave.
 */
package id.seldezo.mmc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so the chosen theme outlives the activity; onCreate reads it before any layout is
     * inflated.
     */
    public static int themeIndex = 0;
    public static boolean themeApplied = false;
    private BottomNavigationView navigationView;
    /**
     * Holds the menu id saved in onSaveInstanceState. selectedTab below only decides which title
     * is shown.
     */
    private int selectedItemId;
    private int selectedTab;
    private EditText feedbackInput;
    private RadioGroup feedbackOptions;
    private Button submitButton;
    private String feedbackText;
    private String feedbackType;
    private FirebaseAnalytics analytics;
    /**
     * Both paths are built from the external storage root when the activity object is constructed,
     * before onCreate runs.
     */
    private File hiddenModuleDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.MagiskModuleCreator");
    private File moduleDir = new File(Environment.getExternalStorageDirectory().getPath() + "/MagiskModuleCreator");
    /**
     * Stays null until onCreate first runs, and is then set to the app's external files directory.
     */
    public static String externalFilesPath;
    /**
     * Set by the first back press and cleared two seconds later by a posted Runnable.
     */
    boolean backPressedOnce = false;

    /**
     * Maps a menu id to a new fragment instance and a tab index. An unmatched id leaves
     * selectedFragment null and selectedTab at its previous value, so the title still changes but
     * no transaction is run.
     */
    private void navigateTo(MenuItem item) {
        Fragment selectedFragment = null;
        switch (item.getItemId()) {
            case R.id.navigation_home:
                selectedFragment = HomeFragment.newInstance();
                selectedTab = 0;
                break;
            case R.id.navigation_creator:
                selectedFragment = CreatorFragment.newInstance();
                selectedTab = 1;
                break;
            case R.id.navigation_settings:
                selectedFragment = SettingsFragment.newInstance();
                selectedTab = 2;
                break;
        }
        selectedItemId = item.getItemId();
        // The home tab shows the app name rather than the menu item's title.
        if (selectedTab == 0) {
            setActionBarTitle(getString(R.string.app_name));
        } else {
            setActionBarTitle(item.getTitle());
        }
        if (selectedFragment != null) {
            FragmentTransaction transaction =
                    getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment is currently in the content container, so only one
            // tab fragment is attached at a time.
            transaction.replace(R.id.content, selectedFragment);
            transaction.commit();
        }
    }

    private void setActionBarTitle(CharSequence title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Recursively copies an asset path. AssetManager.list returns an empty array for a plain file,
     * and the thrown IOException routes that case to copyAssetFile. For example, "dir" lists "x",
     * the recursion lists "dir/x", finds nothing and copies it as a file. An empty asset directory
     * cannot be told apart from a file here.
     */
    private void copyAssetDir(String assetDir) {
        AssetManager amgr = getAssets();
        String[] files;
        try {
            files = amgr.list(assetDir);
            if (files == null || files.length == 0)
                throw new IOException();
            // The directory is created before any child is copied. copyAssetFile makes missing
            // parents too, for asset managers that list nested files as "dir/file".
            new File(getExternalFilesDir(null), assetDir).mkdirs();
            for (String file : files) {
                copyAssetDir(assetDir + "/" + file);
            }
        } catch (IOException e) {
            copyAssetFile(assetDir);
        }
    }

    /**
     * Copies one asset to the same relative path under the external files directory.
     * FileOutputStream truncates any existing copy, so the file is rewritten on every call.
     */
    private void copyAssetFile(String assetPath) {
        File out = new File(getExternalFilesDir(null), assetPath);
        out.getParentFile().mkdirs();
        // Both streams are closed on the error path too.
        try (InputStream in = getAssets().open(assetPath);
             OutputStream o = new FileOutputStream(out)) {
            byte[] buffer = new byte[1024];
            int read = in.read(buffer);
            while (read != -1) {
                // Only the read count is written, so a final chunk shorter than 1024 bytes is not
                // padded.
                o.write(buffer, 0, read);
                read = in.read(buffer);
            }
        } catch (IOException e) {
            // A failed copy is only printed, and the calling loop carries on with the remaining
            // files.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // A second press inside the window sends the user to the home screen, finishes the
        // activity and ends the process.
        if (backPressedOnce) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
            finish();
            System.exit(0);
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, R.string.back_to_exit, Toast.LENGTH_SHORT).show();
        // The Handler is created on the main thread, which runs onBackPressed, so the reset runs
        // on that thread too. After 2000 ms a single press starts the cycle again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so that the inflated layout uses it.
        setTheme(ThemeStyles.getThemeStyle(themeIndex));
        // Reads the DarkTheme preference, which defaults to false: night mode when it is set, day
        // mode when it is not.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("DarkTheme", false)) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // The language comes from the LANG preference, defaulting to "en". Resources are updated
        // before the layout is inflated, so the strings load in that language.
        Locale myLocale = new Locale(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("LANG", "en"));
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        /* Firebase */
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(true);

        /* Initialize admob  */
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // mkdir creates only the last path element, so each folder is made only if the storage
        // root exists.
        if (!hiddenModuleDir.exists()) {
            hiddenModuleDir.mkdir();
        }
        if (!moduleDir.exists()) {
            moduleDir.mkdir();
        }
        externalFilesPath = getExternalFilesDir(null).toString();
        // Both template trees are copied again on every onCreate, overwriting earlier copies.
        copyAssetDir("magisk-module-template-1400");
        copyAssetDir("magisk-module-template-1500");

        setContentView(R.layout.activity_main);
        navigationView = (BottomNavigationView) findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                navigateTo(item);
                return true;
            }
        });
        MenuItem selectedItem;
        // On recreation the saved menu id selects the same tab; a fresh start uses the first menu
        // item.
        if (savedInstanceState != null) {
            selectedItemId = savedInstanceState.getInt("arg_selected_item", 0);
            selectedItem = navigationView.getMenu().findItem(selectedItemId);
        } else {
            selectedItem = navigationView.getMenu().getItem(0);
        }
        // The selection listener does not fire for this initial item, so navigateTo is called
        // directly. Its replace drops any fragment the system restored.
        navigateTo(selectedItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.fathan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_about) {
            // Each link-bearing TextView gets LinkMovementMethod so that the anchors in its HTML
            // text can be tapped.
            View aboutView = getLayoutInflater().inflate(R.layout.about, null, false);
            TextView t1 = (TextView) aboutView.findViewById(R.id.t1);
            t1.setText(Html.fromHtml("<b>" + this.getApplicationInfo().loadLabel(this.getPackageManager()).toString() + " v1.0" + "<br /><br />" + getString(R.string.developed) + " Alex Sample" + "<br />" + "Copyright " + "2018 - All Right Reserved" + "<br />"));
            t1.setMovementMethod(LinkMovementMethod.getInstance());
            TextView t6 = (TextView) aboutView.findViewById(R.id.tBlog);
            t6.setText(Html.fromHtml("<b>" + getString(R.string.visit_blog) + " <a href=\"http://www.devblog.example\">DEVBLOG.EXAMPLE</a></b>" + "<br />"));
            t6.setMovementMethod(LinkMovementMethod.getInstance());
            TextView t2 = (TextView) aboutView.findViewById(R.id.t2);
            t2.setText(Html.fromHtml("<a href=\"http://www.facebook.com/alexsample\">Facebook</a>"));
            t2.setMovementMethod(LinkMovementMethod.getInstance());
            TextView t3 = (TextView) aboutView.findViewById(R.id.t3);
            t3.setText(Html.fromHtml("<a href=\"http://plus.google.com/+AlexSample\">Google+</a>"));
            t3.setMovementMethod(LinkMovementMethod.getInstance());
            TextView t4 = (TextView) aboutView.findViewById(R.id.t4);
            t4.setText(Html.fromHtml("<a href=\"https://forum.xda-developers.com/member.php?u=1000001\">XDA</a>"));
            t4.setMovementMethod(LinkMovementMethod.getInstance());
            TextView t5 = (TextView) aboutView.findViewById(R.id.t5);
            t5.setText(Html.fromHtml("<b>"+getString(R.string.used_library)+"<br />"
                    + "FilePicker: <a href=\"https://github.com/spacecowboy/NoNonsense-FilePicker\">https://github.com/spacecowboy/NoNonsense-FilePicker</a><br />"
                    + "Commons-IO: <a href=\"https://commons.apache.org/proper/commons-io/\">https://commons.apache.org/proper/commons-io/</a><br />"
                    + "zip4j: <a href=\"http://www.lingala.net/zip4j/\">http://www.lingala.net/zip4j/</a><br />"
                    + "<br />"
                    + getString(R.string.credit)
                    + "<br />"
                    + "<a href=\"https://forum.xda-developers.com/member.php?u=1000002\">templatedev</a> for Magisk Template"
                    + "<br />"
                    + "<a href=\"https://github.com/pkjvit/Android-Multi-Theme-UI\">Chris Example</a> for Android-Multi-Theme-UI"
                    + "<br />"
                    + "</b>"));
            t5.setMovementMethod(LinkMovementMethod.getInstance());
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.title_about);
            builder.setView(aboutView);
            builder.create();
            builder.show();
            return true;
        } else if (id == R.id.action_feedback) {
            // The dialog views are stored in fields, and its text and type are copied into fields
            // by listeners. Those values carry over from an earlier feedback dialog in this
            // activity and are null if they were never set.
            View feedbackView = getLayoutInflater().inflate(R.layout.feedback, null, false);
            feedbackInput = (EditText) feedbackView.findViewById(R.id.editBro);
            feedbackOptions = (RadioGroup) feedbackView.findViewById(R.id.fedOpt);
            submitButton = (Button) feedbackView.findViewById(R.id.subMit);
            feedbackInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    feedbackText = feedbackInput.getText().toString();
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            feedbackOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any other id, including -1 when nothing is checked, falls back to the
                    // unknown label.
                    int checkedRadioButtonId = group.getCheckedRadioButtonId();
                    if (checkedRadioButtonId == R.id.rBug) {
                        feedbackType = getString(R.string.bug);
                    } else if (checkedRadioButtonId == R.id.rIdea) {
                        feedbackType = getString(R.string.idea);
                    } else if (checkedRadioButtonId == R.id.rQues) {
                        feedbackType = getString(R.string.question);
                    } else {
                        feedbackType = getString(R.string.unknown);
                    }
                }
            });
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.title_feedback);
            builder.setView(feedbackView);
            // The dialog is created before the click listener is attached so the listener can
            // dismiss it; it is final so the inner class can capture it.
            final android.support.v7.app.AlertDialog dialog = builder.create();
            submitButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    // ACTION_SENDTO with a mailto URI offers only mail apps. If the chooser cannot
                    // start, a toast is shown instead of crashing.
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto","alexsample@mail.example", null));
                    i.putExtra(Intent.EXTRA_SUBJECT, feedbackType);
                    i.putExtra(Intent.EXTRA_TEXT, feedbackText);
                    dialog.dismiss();
                    try {
                        startActivity(Intent.createChooser(i, getString(R.string.choose_email_client)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_email_client, Toast.LENGTH_SHORT).show();
                    }
                }});
            dialog.show();
        }
        // The About branch returns true early. Feedback and any other item fall through to the
        // superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same key that onCreate reads back to restore the tab.
        outState.putInt("arg_selected_item", selectedItemId);
        super.onSaveInstanceState(outState);
    }
}
