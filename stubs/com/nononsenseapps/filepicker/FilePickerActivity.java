/* Stand-in for NoNonsense-FilePicker's FilePickerActivity (library not served here): a plain
 * folder picker built in code. Only directory mode (MODE 1) is supported; ALLOW_CREATE_DIR is
 * ignored. The result carries the picked folders as a parcelable ArrayList<Uri> extra (file://
 * Uris, in ticking order) that i.a(Intent) reads back. */
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

public class FilePickerActivity extends Activity {
    /** Result extra: ArrayList<Uri> of the picked folders. Read by i.a(Intent). */
    static final String EXTRA_PICKED = "com.nononsenseapps.filepicker.PICKED_URIS";

    private static final String EXTRA_MODE = "nononsense.intent.MODE";
    private static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";
    private static final int MODE_DIR = 1;

    private boolean allowMultiple;
    private String currentPath;
    private final Set<String> ticked = new LinkedHashSet<String>();
    private final ArrayList<CheckBox> rowBoxes = new ArrayList<CheckBox>();
    private boolean syncing;

    private TextView pathView;
    private Button upButton;
    private LinearLayout rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        allowMultiple = intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        // A missing mode falls back to folder picking in this stub, while the library's own picker
        // defaults to picking files when no mode is given.
        int mode = intent.getIntExtra(EXTRA_MODE, MODE_DIR);
        if (mode != MODE_DIR) {
            Log.w("FilePicker", "stand-in only picks folders; mode " + mode + " treated as 1");
        }
        String start = intent.getStringExtra(EXTRA_START_PATH);
        if (start == null || start.length() == 0) {
            start = "/";
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        root.addView(pathView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        upButton = new Button(this);
        upButton.setText("Up");
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File parent = new File(currentPath).getParentFile();
                if (parent != null) {
                    showFolder(parent.getPath());
                }
            }
        });
        root.addView(upButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(this);
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button okButton = new Button(this);
        okButton.setText("OK");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver();
            }
        });
        root.addView(okButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        showFolder(start);
    }

    /** Shows the sub-folders of path, sorted by name; an unlistable folder shows as empty. */
    private void showFolder(String path) {
        currentPath = new File(path).getAbsolutePath();
        pathView.setText(currentPath);
        upButton.setEnabled(new File(currentPath).getParentFile() != null);
        rows.removeAllViews();
        rowBoxes.clear();

        File[] children = new File(currentPath).listFiles();
        ArrayList<File> folders = new ArrayList<File>();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    folders.add(child);
                }
            }
        }
        File[] sorted = folders.toArray(new File[folders.size()]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int c = a.getName().compareToIgnoreCase(b.getName());
                return c != 0 ? c : a.getName().compareTo(b.getName());
            }
        });
        for (File folder : sorted) {
            addRow(folder);
        }
    }

    /** One row: a CheckBox (text = folder name) that ticks it and a ">" button that opens it. */
    private void addRow(File folder) {
        final String folderPath = folder.getAbsolutePath();
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);

        CheckBox box = new CheckBox(this);
        box.setText(folder.getName());
        box.setTag(folderPath);
        box.setChecked(ticked.contains(folderPath));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (syncing) {
                    return;
                }
                if (isChecked) {
                    if (!allowMultiple) {
                        ticked.clear();
                    }
                    ticked.add(folderPath);
                } else {
                    ticked.remove(folderPath);
                }
                syncTicks();
            }
        });
        row.addView(box, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        rowBoxes.add(box);

        Button open = new Button(this);
        open.setText(">");
        open.setContentDescription("Open " + folder.getName());
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolder(folderPath);
            }
        });
        row.addView(open, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rows.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Makes the shown CheckBoxes match the ticked set (single mode unticks the others). */
    private void syncTicks() {
        syncing = true;
        for (CheckBox box : rowBoxes) {
            box.setChecked(ticked.contains((String) box.getTag()));
        }
        syncing = false;
    }

    /** Returns the ticked folders, or the current folder when none is ticked. */
    private void deliver() {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (ticked.isEmpty()) {
            uris.add(Uri.fromFile(new File(currentPath)));
        } else {
            for (String path : ticked) {
                uris.add(Uri.fromFile(new File(path)));
            }
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_PICKED, uris);
        setResult(RESULT_OK, result);
        finish();
    }
}
