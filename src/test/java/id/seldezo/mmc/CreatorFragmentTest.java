/*
 * Drives the module creator screen end to end under Robolectric: each test starts MainActivity and
 * switches to the creator tab, then edits the form and checks the results. It checks what lands in
 * default shared preferences, in the view tree, in the zip written to external storage, and in the
 * dialogs, toasts and intents that follow. The click helper idles the main looper after each
 * click, since posted work such as fragment transactions only runs then. Helpers fill the form,
 * read zip entries, wait for work folders to vanish and walk view trees. Tests share the activity
 * and controller fields set before each one.
 */
package id.seldezo.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nononsenseapps.filepicker.FilePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class CreatorFragmentTest {
    /**
     * Kept so tests can recreate the activity; after recreate() the activity field must be
     * refreshed from it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void openCreator() {
        // themeIndex is static, so a theme picked in an earlier test in the same JVM would
        // otherwise carry into this activity's theme.
        MainActivity.themeIndex = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Opens the creator tab through the navigation view so the creator form is on screen
        // before each test body runs.
        activity.findViewById(R.id.navigation_creator).performClick();
        idle();
    }

    /**
     * Robolectric's main looper runs queued work only when idled; without this, fragment swaps,
     * dialogs and callbacks posted by a click would not have happened yet when the test asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Fills every text field with non-default values. The id carries a space, and
     * disableSystemApps gets two paths on separate lines, which later appear as separate lines of
     * the REPLACE block in config.sh.
     */
    private void fill(String id, String version) {
        field(R.id.namaModule).setText("Quiet Boot");
        field(R.id.moduleID).setText(id);
        field(R.id.author).setText("alex");
        field(R.id.versiModule).setText(version);
        field(R.id.versiKodeModule).setText("7");
        field(R.id.deskripsiModule).setText("Silences the boot sound");
        field(R.id.disableSystemApps).setText("/system/app/A\n/system/app/B");
    }

    /**
     * Asserting the entry first makes a missing file fail with its name as the message instead of
     * a NullPointerException; the whole entry is then decoded as UTF-8.
     */
    private static String read(ZipFile zip, String name) throws Exception {
        ZipEntry entry = zip.getEntry(name);
        assertNotNull(name, entry);
        return new String(org.apache.commons.io.IOUtils.toByteArray(zip.getInputStream(entry)), StandardCharsets.UTF_8);
    }

    /**
     * Polls up to 50 times at 100 ms, about five seconds at most, so a folder removal that
     * completes after the click returns still counts; returns false if the folder is still there
     * at the end.
     */
    private static boolean gone(File dir) throws InterruptedException {
        for (int i = 0; i < 50 && dir.exists(); i++) {
            Thread.sleep(100);
        }
        return !dir.exists();
    }

    private File workDir(String name) {
        // Work folders live under the dot-prefixed ".MagiskModuleCreator" directory, while
        // finished zips go to "MagiskModuleCreator" without the dot.
        return new File(Environment.getExternalStorageDirectory(), ".MagiskModuleCreator/" + name);
    }

    /**
     * Fields save to preferences as they change, with no save button: the id typed as "quiet boot"
     * is stored as "quiet_boot", and choosing versiMagisk2 stores VersiMagisk1 as false. The
     * second half checks that the form is rebuilt from those values after the activity is
     * recreated.
     */
    @Test
    public void formSavesFieldsAndRestoresThem() {
        fill("quiet boot", "1.2");
        ((RadioButton) activity.findViewById(R.id.versiMagisk2)).performClick();
        click(R.id.opsiLatestart);
        field(R.id.serviceOptions).setText("sleep 5");
        assertEquals("quiet_boot", prefs().getString("ModuleID", null));
        assertEquals("Quiet Boot", prefs().getString("NamaModule", null));
        assertFalse(prefs().getBoolean("VersiMagisk1", true));
        assertTrue(prefs().getBoolean("OpsiLatestartservice", false));

        // recreate() builds a new activity, so the field is replaced; lookups on the old instance
        // would only find its discarded views.
        activity = controller.recreate().get();
        idle();
        assertEquals("Quiet Boot", field(R.id.namaModule).getText().toString());
        assertEquals("quiet_boot", field(R.id.moduleID).getText().toString());
        assertEquals("7", field(R.id.versiKodeModule).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.versiMagisk2)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.versiMagisk1)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.opsiLatestart)).isChecked());
        assertEquals("sleep 5", field(R.id.serviceOptions).getText().toString());
    }

    /**
     * At start the prop section is hidden and the post-fs-data section is shown; each click
     * toggles a box, and both its heading text and its input must follow.
     */
    @Test
    public void optionBoxesShowAndHideTheirFields() {
        assertEquals(View.GONE, activity.findViewById(R.id.propOptions).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fsdataOptions).getVisibility());
        click(R.id.opsiPropfile);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textProp).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.propOptions).getVisibility());
        click(R.id.opsiPostfsdata);
        assertEquals(View.GONE, activity.findViewById(R.id.textPostfs).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fsdataOptions).getVisibility());
        click(R.id.opsiLatestart);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textLate).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.serviceOptions).getVisibility());
    }

    /**
     * Non-default values are set first, so every default checked afterwards must have been written
     * by the reset itself, in the view and in preferences alike.
     */
    @Test
    public void resetRestoresDefaultsAndToasts() {
        fill("x", "9");
        ((RadioButton) activity.findViewById(R.id.versiMagisk2)).performClick();
        click(R.id.opsiPropfile);
        click(R.id.buttonReset);
        assertEquals("My Module", field(R.id.namaModule).getText().toString());
        assertEquals("my_module", prefs().getString("ModuleID", null));
        assertEquals("anonymous", prefs().getString("Author", null));
        assertEquals("1.0", prefs().getString("VersiModule", null));
        assertEquals("", prefs().getString("DisableSystemApps", null));
        assertTrue(prefs().getBoolean("VersiMagisk1", false));
        assertFalse(prefs().getBoolean("OpsiPropfile", true));
        assertFalse(prefs().getBoolean("OpsiPostfsdata", true));
        assertEquals(View.GONE, activity.findViewById(R.id.propOptions).getVisibility());
        assertEquals("Module reset", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks the intent that opens the folder picker, then how the folders picked there are merged
     * into the disableSystemApps list.
     */
    @Test
    public void pickedFoldersGoInFrontOfSavedList() throws Exception {
        field(R.id.disableSystemApps).setText("/system/app/Old");
        click(R.id.buttonPilihDirSystem);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(Environment.getRootDirectory().getPath(), started.intent.getStringExtra("nononsense.intent.START_PATH"));

        // A temporary tree replaces the real system directory so the picker lists a known set: the
        // top-level folders app and priv-app, giving the two boxes asserted below, while app/Music
        // only adds a nested folder.
        File root = java.nio.file.Files.createTempDirectory("system").toFile();
        new File(root, "app/Music").mkdirs();
        new File(root, "priv-app").mkdirs();
        // Copying the started intent keeps its picker options and swaps only the start path for
        // the temporary root.
        Intent pick = new Intent(started.intent).putExtra("nononsense.intent.START_PATH", root.getPath());
        ActivityController<FilePickerActivity> picker = Robolectric.buildActivity(FilePickerActivity.class, pick).setup();
        List<CheckBox> boxes = new ArrayList<CheckBox>();
        collectBoxes(picker.get().getWindow().getDecorView(), boxes);
        assertEquals(2, boxes.size());
        // Box 1 is ticked before box 0, and the expected string below lists priv-app ahead of app.
        boxes.get(1).performClick();
        boxes.get(0).performClick();
        findButton(picker.get().getWindow().getDecorView(), "OK").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());

        // receiveResult hands the picker's result intent back to the activity as the answer to the
        // original request.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        // Picked paths, one per line, go in front of the line already in the field; the field and
        // the saved preference must agree.
        String expected = root.getPath() + "/priv-app\n" + root.getPath() + "/app\n/system/app/Old";
        assertEquals(expected, prefs().getString("DisableSystemApps", null));
        assertEquals(expected, field(R.id.disableSystemApps).getText().toString());
    }

    /**
     * Depth-first walk in child order, so a list index follows the order in which the boxes appear
     * in the view tree.
     */
    private static void collectBoxes(View view, List<CheckBox> boxes) {
        if (view instanceof CheckBox) {
            boxes.add((CheckBox) view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectBoxes(group.getChildAt(i), boxes);
            }
        }
    }

    /**
     * Takes the first matching view and throws IndexOutOfBoundsException if there is none.
     */
    private static View findButton(View view, String text) {
        ArrayList<View> found = new ArrayList<View>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /**
     * Keeps the default Magisk version radio, so module.prop gets minMagisk=1400 and the zip
     * leaves out system/placeholder; the entered version "1.2" appears as "v1.2".
     */
    @Test
    public void createWritesV1ZipClearsTempAndOpensMagisk() throws Exception {
        fill("quiet boot", "1.2");
        click(R.id.opsiPropfile);
        field(R.id.propOptions).setText("ro.config.media_vol_steps=30");
        field(R.id.fsdataOptions).setText("echo early");
        click(R.id.buttonBuatModule);

        // The zip name is "magisk-module-" + id + "-v" + version, so "quiet_boot" and "1.2" give
        // magisk-module-quiet_boot-v1.2.zip.
        File zipFile = new File(Environment.getExternalStorageDirectory(), "MagiskModuleCreator/magisk-module-quiet_boot-v1.2.zip");
        assertTrue(zipFile.isFile());
        ZipFile zip = new ZipFile(zipFile);
        List<String> names = new ArrayList<String>();
        for (ZipEntry entry : Collections.list(zip.entries())) {
            names.add(entry.getName());
        }
        assertTrue(names.toString(), names.contains("module.prop") && names.contains("common/service.sh"));
        assertFalse(names.toString(), names.contains("system/placeholder"));
        String prop = read(zip, "module.prop");
        assertTrue(prop, prop.contains("id=quiet_boot\nname=Quiet Boot\nversion=v1.2\nversionCode=7\nauthor=alex\ndescription=Silences the boot sound\nminMagisk=1400"));
        String config = read(zip, "config.sh");
        // The module name appears in config.sh padded with three spaces on each side.
        assertTrue(config, config.contains("\"   Quiet Boot   \""));
        assertTrue(config, config.contains("AUTOMOUNT=true") && config.contains("PROPFILE=true")
                && config.contains("POSTFSDATA=true") && config.contains("LATESTARTSERVICE=false"));
        // Each disableSystemApps path becomes its own line inside the quoted REPLACE block.
        assertTrue(config, config.contains("REPLACE=\"\n/system/app/A\n/system/app/B\n\""));
        // Typed post-fs-data text goes ahead of the template's own comment line, while typed prop
        // text follows the template's existing lines.
        assertTrue(read(zip, "common/post-fs-data.sh").contains("echo early\n\n# This script will be executed in post-fs-data mode"));
        assertTrue(read(zip, "common/system.prop").contains("# ro.sf.lcd_density=320\n\nro.config.media_vol_steps=30"));
        // The late-start box was never ticked, so service.sh carries none of the typed script
        // text.
        assertFalse(read(zip, "common/service.sh").contains("echo"));
        zip.close();
        // ClearModuleTemp was never set in this test, and the work folder is expected to be
        // removed once the zip is written.
        assertTrue(gone(workDir("magisk-module-quiet_boot-v1.2")));

        // The success dialog must name the zip path; its positive button leads to the store page
        // checked through the intent data below.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(zipFile.getPath()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent market = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.topjohnwu.magisk", market.getDataString());
    }

    /**
     * Sets ClearModuleTemp to false first, then builds a versiMagisk2 module with post-fs-data
     * switched off, and expects the work folder to stay behind for the browse button to open.
     */
    @Test
    public void createV2KeepsTempWhenAskedAndBrowseOpensIt() throws Exception {
        // No module has been built yet, so there is no folder and browse only toasts.
        click(R.id.buttonBrowseModule);
        assertEquals("Module folder does not exist", ShadowToast.getTextOfLatestToast());

        // commit() writes synchronously, so the value is stored before the create click reads it.
        prefs().edit().putBoolean("ClearModuleTemp", false).commit();
        fill("mod", "2");
        ((RadioButton) activity.findViewById(R.id.versiMagisk2)).performClick();
        // post-fs-data starts ticked, so this click turns it off: config.sh then holds
        // POSTFSDATA=false and the typed text is left out of post-fs-data.sh.
        click(R.id.opsiPostfsdata);
        field(R.id.fsdataOptions).setText("echo early");
        click(R.id.buttonBuatModule);
        // Id "mod" and version "2" give magisk-module-mod-v2.zip, and versiMagisk2 yields
        // minMagisk=1500.
        ZipFile zip = new ZipFile(new File(Environment.getExternalStorageDirectory(), "MagiskModuleCreator/magisk-module-mod-v2.zip"));
        assertTrue(read(zip, "module.prop").contains("minMagisk=1500"));
        assertTrue(read(zip, "config.sh").contains("POSTFSDATA=false"));
        assertFalse(read(zip, "common/post-fs-data.sh").contains("echo early"));
        zip.close();
        File kept = workDir("magisk-module-mod-v2");
        assertTrue(kept.isDirectory());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button only dismisses; browse then opens the kept folder as an ACTION_VIEW
        // intent with type "resource/folder".
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(R.id.buttonBrowseModule);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("resource/folder", browse.getType());
        assertEquals(kept.getPath(), browse.getData().getPath());
    }

    @Test
    public void createShowsFailureDialogWhenNoZipIsMade() {
        // File.delete removes a directory only if it is empty; with the output folder gone, the
        // test expects no zip and the failure message instead of the success dialog.
        new File(Environment.getExternalStorageDirectory(), "MagiskModuleCreator").delete();
        fill("broken", "1");
        click(R.id.buttonBuatModule);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("The module could not be created",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
