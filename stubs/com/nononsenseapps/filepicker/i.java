/* Stand-in for NoNonsense-FilePicker's result helper (library not served here): reads the
 * picked folders back from a FilePickerActivity result. */
package com.nononsenseapps.filepicker;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class i {
    private i() {
    }

    /** The picked Uris of a FilePickerActivity result; empty when there are none. */
    @SuppressWarnings("deprecation") // the typed overload needs API 33; minSdk is 15
    public static List<Uri> a(Intent data) {
        ArrayList<Uri> uris = data == null ? null
                : data.<Uri>getParcelableArrayListExtra(FilePickerActivity.EXTRA_PICKED);
        return uris == null ? new ArrayList<Uri>() : uris;
    }

    public static File a(Uri uri) {
        return new File(uri.getPath());
    }
}
