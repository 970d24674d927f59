/*
 * Builds a module package from a form: it restores each field from default shared preferences,
 * writes every edit straight back, and on Create reads the values from preferences rather than
 * from the views. Create copies a template folder to external storage, edits its text files, zips
 * the folder and shows a success or failure dialog based only on whether the zip exists
 * afterwards. A folder picker started with request code 69 returns to onActivityResult, which
 * merges the chosen paths with the list saved before the picker opened. The Create and Browse
 * buttons share the working folder name and path fields.
 */
package id.seldezo.mmc;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.i;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class CreatorFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    /**
     * Working folder name, rebuilt from the ModuleID and VersiModule preferences on every Create
     * or Browse click, so a stale value is never reused.
     */
    private String moduleFolderName;
    /**
     * Full path of the working folder under the hidden ".MagiskModuleCreator" directory on
     * external storage; the zip is written to a different directory that has no leading dot.
     */
    private String modulePath;
    /**
     * Taken from getContext() in onCreateView and used later by listeners, toasts and dialogs that
     * run outside that call.
     */
    private Context context;
    private EditText moduleNameInput;
    private RadioButton magiskV1RadioButton;
    private RadioButton magiskV2RadioButton;
    private EditText moduleIdInput;
    private EditText authorInput;
    private EditText versionInput;
    private EditText versionCodeInput;
    private EditText moduleDescriptionInput;
    private EditText disableSystemAppsInput;
    private Button pickSystemDirButton;
    private CheckBox automountCheckBox;
    private CheckBox propFileCheckBox;
    private CheckBox postFsDataCheckBox;
    private CheckBox lateStartCheckBox;
    private EditText propOptionsInput;
    private EditText fsDataOptionsInput;
    private EditText serviceOptionsInput;
    private Button createButton;
    private Button browseModuleButton;
    private Button resetButton;
    private TextView propLabel;
    private TextView postFsDataLabel;
    private TextView lateStartLabel;
    /**
     * Copy of the DisableSystemApps preference made when the picker opens; onActivityResult
     * appends it after the newly picked entries.
     */
    private String pendingDisabledApps;

    /**
     * Puts the separator only between elements: the delimiter is empty for the first pass and is
     * set to the separator afterwards. For example, ["a","b"] with "\n" gives "a\nb", one element
     * gives it unchanged, an empty list gives "", and ["a",""] gives "a\n".
     */
    public static String join(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        String loopDelimiter = "";
        for (String s : list) {
            sb.append(loopDelimiter);
            sb.append(s);
            loopDelimiter = separator;
        }
        return sb.toString();
    }

    /**
     * Writes a single string under its key, using commit() so the value is stored synchronously
     * before the method returns; Create reads these values back straight away.
     */
    private void saveString(String key, String hasil) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, hasil);
        editor.commit();
    }

    /**
     * Boolean counterpart of saveString, also committed synchronously.
     */
    private void saveBoolean(String key, boolean hasil) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, hasil);
        editor.commit();
    }

    /**
     * Factory that returns a fragment with no arguments set.
     */
    public static CreatorFragment newInstance() {
        CreatorFragment fragment = new CreatorFragment();
        return fragment;
    }

    /**
     * Inflates the form, restores every field from preferences, and only then attaches the
     * listeners that save changes; restoring first means the initial setText and setChecked calls
     * do not write values back.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_creator, container, false);
        context = getContext();
        moduleNameInput = (EditText) rootView.findViewById(R.id.namaModule);
        magiskV1RadioButton = (RadioButton) rootView.findViewById(R.id.versiMagisk1);
        magiskV2RadioButton = (RadioButton) rootView.findViewById(R.id.versiMagisk2);
        moduleIdInput = (EditText) rootView.findViewById(R.id.moduleID);
        authorInput = (EditText) rootView.findViewById(R.id.author);
        versionInput = (EditText) rootView.findViewById(R.id.versiModule);
        versionCodeInput = (EditText) rootView.findViewById(R.id.versiKodeModule);
        moduleDescriptionInput = (EditText) rootView.findViewById(R.id.deskripsiModule);
        disableSystemAppsInput = (EditText) rootView.findViewById(R.id.disableSystemApps);
        pickSystemDirButton = (Button) rootView.findViewById(R.id.buttonPilihDirSystem);
        automountCheckBox = (CheckBox) rootView.findViewById(R.id.opsiAutomount);
        propFileCheckBox = (CheckBox) rootView.findViewById(R.id.opsiPropfile);
        postFsDataCheckBox = (CheckBox) rootView.findViewById(R.id.opsiPostfsdata);
        lateStartCheckBox = (CheckBox) rootView.findViewById(R.id.opsiLatestart);
        propOptionsInput = (EditText) rootView.findViewById(R.id.propOptions);
        fsDataOptionsInput = (EditText) rootView.findViewById(R.id.fsdataOptions);
        serviceOptionsInput = (EditText) rootView.findViewById(R.id.serviceOptions);
        createButton = (Button) rootView.findViewById(R.id.buttonBuatModule);
        browseModuleButton = (Button) rootView.findViewById(R.id.buttonBrowseModule);
        resetButton = (Button) rootView.findViewById(R.id.buttonReset);
        propLabel = (TextView) rootView.findViewById(R.id.textProp);
        postFsDataLabel = (TextView) rootView.findViewById(R.id.textPostfs);
        lateStartLabel = (TextView) rootView.findViewById(R.id.textLate);

        // The defaults here (V1 true, automount true, post-fs-data true, the rest false or empty)
        // match the defaults the Create handler passes to getBoolean and getString, so an
        // untouched form builds the same module it shows.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String moduleName = prefs.getString("NamaModule", "");
        boolean versiMagisk1 = prefs.getBoolean("VersiMagisk1", true);
        boolean versiMagisk2 = prefs.getBoolean("VersiMagisk2", false);
        String moduleId = prefs.getString("ModuleID", "");
        String author = prefs.getString("Author", "");
        String versiModule = prefs.getString("VersiModule", "");
        String versiKodeModule = prefs.getString("VersiKodeModule", "");
        String deskripsiModule = prefs.getString("DeskripsiModule", "");
        String disableSystemApps = prefs.getString("DisableSystemApps", "");
        boolean opsiAutomount = prefs.getBoolean("OpsiAutomount", true);
        boolean opsiPropfile = prefs.getBoolean("OpsiPropfile", false);
        boolean opsiPostfsdata = prefs.getBoolean("OpsiPostfsdata", true);
        boolean opsiLatestartservice = prefs.getBoolean("OpsiLatestartservice", false);
        String propOptions = prefs.getString("PropOptions", "");
        String fsDataOptions = prefs.getString("FsDataOptions", "");
        String serviceOptions = prefs.getString("ServiceOptions", "");

        moduleNameInput.setText(moduleName);
        // When both stored flags are true, the second block runs last and V2 stays selected; when
        // both are false, the layout's own checked state stays.
        if (versiMagisk1) {
            magiskV1RadioButton.setChecked(true);
            magiskV2RadioButton.setChecked(false);
        }
        if (versiMagisk2) {
            magiskV2RadioButton.setChecked(true);
            magiskV1RadioButton.setChecked(false);
        }
        moduleId.replace(' ', '_');
        moduleIdInput.setText(moduleId);
        authorInput.setText(author);
        versionInput.setText(versiModule);
        versionCodeInput.setText(versiKodeModule);
        moduleDescriptionInput.setText(deskripsiModule);
        disableSystemAppsInput.setText(disableSystemApps);

        if (opsiAutomount) {
            automountCheckBox.setChecked(true);
        } else {
            automountCheckBox.setChecked(false);
        }
        // Each optional script checkbox also shows or hides its label and text box, matching what
        // its change listener does later.
        if (opsiPropfile) {
            propFileCheckBox.setChecked(true);
            propLabel.setVisibility(View.VISIBLE);
            propOptionsInput.setVisibility(View.VISIBLE);
        } else {
            propFileCheckBox.setChecked(false);
            propLabel.setVisibility(View.GONE);
            propOptionsInput.setVisibility(View.GONE);
        }
        if (opsiPostfsdata) {
            postFsDataCheckBox.setChecked(true);
            postFsDataLabel.setVisibility(View.VISIBLE);
            fsDataOptionsInput.setVisibility(View.VISIBLE);
        } else {
            postFsDataCheckBox.setChecked(false);
            postFsDataLabel.setVisibility(View.GONE);
            fsDataOptionsInput.setVisibility(View.GONE);
        }
        if (opsiLatestartservice) {
            lateStartCheckBox.setChecked(true);
            lateStartLabel.setVisibility(View.VISIBLE);
            serviceOptionsInput.setVisibility(View.VISIBLE);
        } else {
            lateStartCheckBox.setChecked(false);
            lateStartLabel.setVisibility(View.GONE);
            serviceOptionsInput.setVisibility(View.GONE);
        }

        propOptionsInput.setText(propOptions);
        fsDataOptionsInput.setText(fsDataOptions);
        serviceOptionsInput.setText(serviceOptions);

        // The setText and setChecked calls fire the listeners attached below, so the reset values
        // are saved to preferences as well. The post-fs-data and service text boxes are not
        // cleared here.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moduleNameInput.setText("My Module");
                magiskV1RadioButton.setChecked(true);
                magiskV2RadioButton.setChecked(false);
                moduleIdInput.setText("my_module");
                authorInput.setText("anonymous");
                versionInput.setText("1.0");
                versionCodeInput.setText("1");
                moduleDescriptionInput.setText("A short description");
                automountCheckBox.setChecked(true);
                propFileCheckBox.setChecked(false);
                postFsDataCheckBox.setChecked(false);
                lateStartCheckBox.setChecked(false);
                propOptionsInput.setText("");
                disableSystemAppsInput.setText("");
                Toast.makeText(context, R.string.module_reset, Toast.LENGTH_SHORT).show();
            }
        });
        // Each text watcher saves the whole field after every edit, so preferences always mirror
        // what is on screen.
        moduleNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveString("NamaModule", moduleNameInput.getText().toString());
            }
        });
        // Acts only when this button becomes checked and writes both keys, so the two stored flags
        // stay opposite. Unchecking V2 inside this handler calls V2's listener, which does nothing
        // because V2 is then unchecked.
        magiskV1RadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (magiskV1RadioButton.isChecked()) {
                    saveBoolean("VersiMagisk1", true);
                    saveBoolean("VersiMagisk2", false);
                    magiskV1RadioButton.setChecked(true);
                    magiskV2RadioButton.setChecked(false);
                }
            }
        });
        magiskV2RadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (magiskV2RadioButton.isChecked()) {
                    saveBoolean("VersiMagisk2", true);
                    saveBoolean("VersiMagisk1", false);
                    magiskV2RadioButton.setChecked(true);
                    magiskV1RadioButton.setChecked(false);
                }
            }
        });
        // Spaces are saved as underscores, so "my module" is stored as "my_module" while the field
        // itself still shows the space.
        moduleIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String moduleId = moduleIdInput.getText().toString().replace(' ', '_');
                saveString("ModuleID", moduleId);
            }
        });
        authorInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveString("Author", authorInput.getText().toString());
            }
        });
        versionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveString("VersiModule", versionInput.getText().toString());
            }
        });
        versionCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveString("VersiKodeModule", versionCodeInput.getText().toString());
            }
        });
        moduleDescriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveString("DeskripsiModule", moduleDescriptionInput.getText().toString());
            }
        });
        disableSystemAppsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveString("DisableSystemApps", disableSystemAppsInput.getText().toString());
            }
        });
        // Opens the file picker library's activity in folder mode with multiple selection and no
        // folder creation, starting at the system root directory; the 69 request code must match
        // the case in onActivityResult.
        pickSystemDirButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken at click time so the list saved before picking survives the merge in
                // onActivityResult.
                pendingDisabledApps = prefs.getString("DisableSystemApps", "");
                Intent intent = new Intent(context, FilePickerActivity.class);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
                // Mode 1 picks folders.
                intent.putExtra("nononsense.intent.MODE", 1);
                intent.putExtra("nononsense.intent.START_PATH", Environment.getRootDirectory().getPath());
                startActivityForResult(intent, 69);
            }
        });
        // Automount has no extra text box, so only the flag is saved.
        automountCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (automountCheckBox.isChecked()) {
                    saveBoolean("OpsiAutomount", true);
                } else {
                    saveBoolean("OpsiAutomount", false);
                }
            }
        });
        propFileCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (propFileCheckBox.isChecked()) {
                    saveBoolean("OpsiPropfile", true);
                    propLabel.setVisibility(View.VISIBLE);
                    propOptionsInput.setVisibility(View.VISIBLE);
                } else {
                    saveBoolean("OpsiPropfile", false);
                    propLabel.setVisibility(View.GONE);
                    propOptionsInput.setVisibility(View.GONE);
                }
            }
        });
        postFsDataCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (postFsDataCheckBox.isChecked()) {
                    saveBoolean("OpsiPostfsdata", true);
                    postFsDataLabel.setVisibility(View.VISIBLE);
                    fsDataOptionsInput.setVisibility(View.VISIBLE);
                } else {
                    saveBoolean("OpsiPostfsdata", false);
                    postFsDataLabel.setVisibility(View.GONE);
                    fsDataOptionsInput.setVisibility(View.GONE);
                }
            }
        });
        lateStartCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (lateStartCheckBox.isChecked()) {
                    saveBoolean("OpsiLatestartservice", true);
                    lateStartLabel.setVisibility(View.VISIBLE);
                    serviceOptionsInput.setVisibility(View.VISIBLE);
                } else {
                    saveBoolean("OpsiLatestartservice", false);
                    lateStartLabel.setVisibility(View.GONE);
                    serviceOptionsInput.setVisibility(View.GONE);
                }
            }
        });
        propOptionsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveString("PropOptions", propOptionsInput.getText().toString());
            }
        });
        fsDataOptionsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveString("FsDataOptions", fsDataOptionsInput.getText().toString());
            }
        });
        serviceOptionsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveString("ServiceOptions", serviceOptionsInput.getText().toString());
            }
        });
        // Builds the module in four steps: copy the template, edit its files, zip the folder, then
        // check whether the zip exists. A step that throws only prints the trace, and the
        // remaining steps still run.
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VersiMagisk1 flag picks which template folder under the app's external files
                // directory is copied.
                String magiskVersion = prefs.getBoolean("VersiMagisk1", true) ? "magisk-module-template-1400" : "magisk-module-template-1500";
                // For ID "my_module" and version "1.0" this gives "magisk-module-my_module-v1.0".
                moduleFolderName = "magisk-module-" + prefs.getString("ModuleID", "") + "-v" + prefs.getString("VersiModule", "");
                modulePath = Environment.getExternalStorageDirectory().getPath() + File.separator + ".MagiskModuleCreator" + File.separator + moduleFolderName;

                // Copy the chosen template into the working folder and drop its placeholder file
                try {
                    File source = new File(MainActivity.externalFilesPath + File.separator +magiskVersion);
                    File dest = new File(modulePath);
                    FileUtils.copyDirectory(source, dest);
                    // The placeholder file under system/ is deleted from the copy, and
                    // deleteQuietly does not throw when it is already absent.
                    File placeholder = new File(modulePath + File.separator + "system" + File.separator + "placeholder");
                    FileUtils.deleteQuietly(placeholder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Each call is given a file in the working folder, a line from the template and
                // its replacement built from preferences, so the form's values reach the module
                // only if their listeners have already saved them.
                try {
                    Utils.replaceInFile(modulePath + "/module.prop", "id=template", "id=" + prefs.getString("ModuleID", ""));
                    Utils.replaceInFile(modulePath + "/module.prop", "name=Template Module", "name=" + prefs.getString("NamaModule", ""));
                    Utils.replaceInFile(modulePath + "/config.sh", "\"     Magisk Module Template    \"", "\"   " + prefs.getString("NamaModule", "") + "   \"");
                    Utils.replaceInFile(modulePath + "/module.prop", "version=v1", "version=v" + prefs.getString("VersiModule", ""));
                    Utils.replaceInFile(modulePath + "/module.prop", "versionCode=1", "versionCode=" + prefs.getString("VersiKodeModule", ""));
                    Utils.replaceInFile(modulePath + "/module.prop", "author=topjohnwu", "author=" + prefs.getString("Author", ""));
                    Utils.replaceInFile(modulePath + "/module.prop", "description=A short description", "description=" + prefs.getString("DeskripsiModule", ""));
                    // Booleans are joined by string concatenation, so true becomes
                    // "AUTOMOUNT=true" and false becomes "AUTOMOUNT=false".
                    Utils.replaceInFile(modulePath + "/config.sh", "AUTOMOUNT=true", "AUTOMOUNT=" + prefs.getBoolean("OpsiAutomount", true));
                    Utils.replaceInFile(modulePath + "/config.sh", "PROPFILE=false", "PROPFILE=" + prefs.getBoolean("OpsiPropfile", false));
                    Utils.replaceInFile(modulePath + "/config.sh", "POSTFSDATA=false", "POSTFSDATA=" + prefs.getBoolean("OpsiPostfsdata", true));
                    Utils.replaceInFile(modulePath + "/config.sh", "LATESTARTSERVICE=false", "LATESTARTSERVICE=" + prefs.getBoolean("OpsiLatestartservice", false));
                    // Places the saved list between the quotes on its own lines. A list
                    // "/system/app/Foo" becomes REPLACE=" followed by a newline, the path, another
                    // newline and the closing quote.
                    Utils.replaceInFile(modulePath + "/config.sh", "REPLACE=\"\n\"", "REPLACE=\"\n" + prefs.getString("DisableSystemApps", "") + "\n\"");
                    // The optional scripts are edited only when their option is on. The user text
                    // goes before the template's marker comment in post-fs-data.sh and service.sh,
                    // and after the sample density line in system.prop.
                    if (prefs.getBoolean("OpsiPostfsdata", true)) {
                        Utils.replaceInFile(modulePath + "/common/post-fs-data.sh", "# This script will be executed in post-fs-data mode", prefs.getString("FsDataOptions", "") + "\n\n# This script will be executed in post-fs-data mode");
                    }
                    if (prefs.getBoolean("OpsiLatestartservice", false)) {
                        Utils.replaceInFile(modulePath + "/common/service.sh", "# This script will be executed in late_start service mode", prefs.getString("ServiceOptions", "") + "\n\n# This script will be executed in late_start service mode");
                    }
                    if (prefs.getBoolean("OpsiPropfile", false)) {
                        Utils.replaceInFile(modulePath + "/common/system.prop", "# ro.sf.lcd_density=320", "# ro.sf.lcd_density=320\n\n" + prefs.getString("PropOptions", ""));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Built from the same folder name, so the example above gives
                // "MagiskModuleCreator/magisk-module-my_module-v1.0.zip" on external storage.
                String pathZip = Environment.getExternalStorageDirectory().getPath() + File.separator + "MagiskModuleCreator" + File.separator + moduleFolderName + ".zip";
                try {
                    // Removes a zip from an earlier build with the same ID and version, so the
                    // archive holds only the files added now.
                    File OldZip = new File(pathZip);
                    if (OldZip.exists()) {
                        FileUtils.deleteQuietly(OldZip);
                    }
                    ZipFile zipFile = new ZipFile(pathZip);
                    ZipParameters zipParameters = new ZipParameters();
                    zipParameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
                    zipParameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
                    // With the root folder left out, module.prop and the other files sit at the
                    // top of the archive instead of under the folder name. Hidden files in the
                    // folder are included as well.
                    zipParameters.setIncludeRootFolder(false);
                    zipParameters.setReadHiddenFiles(true);
                    zipFile.addFolder(modulePath, zipParameters);
                } catch (ZipException e) {
                    e.printStackTrace();
                }
                // Whether the zip exists is the only success test, so a zip that exists after a
                // failed copy or edit step is still reported as a success.
                File module = new File(pathZip);
                if (module.exists()) {
                    // ClearModuleTemp defaults to true, so the working folder is deleted after a
                    // successful build unless that preference is turned off.
                    if (prefs.getBoolean("ClearModuleTemp", true)) {
                        Utils.deleteRecursively(modulePath);
                    }
                    AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                    pesan.setTitle(R.string.congrats);
                    pesan.setMessage(getString(R.string.module_create_success, pathZip))
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Opens the Magisk app, or its store page when it has no
                                    // launch intent.
                                    Utils.launchAppOrMarket(context, "com.topjohnwu.magisk");
                                }
                            })
                            .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = pesan.create();
                    alertDialog.show();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle(getString(R.string.warning));
                    alertDialog.setMessage(getString(R.string.module_create_failed));
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }

            }
        });
        browseModuleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt from the current preferences before the check, so the folder checked and
                // opened is named after the current ID and version. It exists only when
                // ClearModuleTemp was off when it was created.
                moduleFolderName = "magisk-module-" + prefs.getString("ModuleID", "") + "-v" + prefs.getString("VersiModule", "");
                modulePath = Environment.getExternalStorageDirectory().getPath() + File.separator + ".MagiskModuleCreator" + File.separator + moduleFolderName;
                File moduleResult = new File(modulePath);
                if (moduleResult.exists() && moduleResult.isDirectory()) {
                    // The plain file path is parsed as a URI and sent with the "resource/folder"
                    // type for any app that can open folders.
                    Uri folderUri = Uri.parse(modulePath);
                    Intent iBrowseFolder = new Intent(Intent.ACTION_VIEW);
                    iBrowseFolder.setDataAndType(folderUri, "resource/folder");
                    startActivity(iBrowseFolder);
                } else {
                    Toast.makeText(context, R.string.dir_not_exist, Toast.LENGTH_SHORT).show();
                }

            }
        });
        return rootView;
    }

    /**
     * Handles only request code 69 from the folder picker; a cancelled pick or any other code
     * leaves the list unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case (69): {
                if (resultCode == Activity.RESULT_OK) {
                    // Each element returned by i.a(data) is passed to i.a and the result is added
                    // as text through String.valueOf.
                    List<Uri> uris = i.a(data);
                    List<String> list = new LinkedList<String>();
                    for (Uri uri : uris) {
                        File file = i.a(uri);
                        list.add(String.valueOf(file));
                    }
                    // Keep the entries that were saved before the picker was opened
                    list.add(pendingDisabledApps);
                    // For picks "A" and "B" with "C" saved before, the text is "A\nB\nC"; with
                    // nothing saved before, it ends in a trailing newline. Setting the text also
                    // fires the field's watcher, which saves the same value again.
                    String hasil = join(list, "\n");
                    saveString("DisableSystemApps", hasil);
                    disableSystemAppsInput.setText(hasil);
                }
                break;
            }
        }
    }

    /**
     * Saves only the flag of the button that is checked now and does not clear the other flag,
     * unlike the radio listeners in onCreateView.
     */
    @Override
    public void onClick(View v) {
        if (magiskV1RadioButton.isChecked()) {
            saveBoolean("VersiMagisk1", magiskV1RadioButton.isChecked());
        }
        if (magiskV2RadioButton.isChecked()) {
            saveBoolean("VersiMagisk2", magiskV2RadioButton.isChecked());
        }
    }

}
