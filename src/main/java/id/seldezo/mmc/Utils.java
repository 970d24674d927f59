/*
 * Static helpers: one opens an installed app or else its store page, one deletes a path through an
 * rm child process, and one rewrites a file after a regex replace.
 */
package id.seldezo.mmc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    public static void launchAppOrMarket(Context context, String id) {

        PackageManager manager = context.getPackageManager();

        Intent i = manager.getLaunchIntentForPackage(id);
        if (i == null) {
            i = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an activity start the activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse("market://details?id=" + id));
            context.startActivity(i);
        } else {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

    }

    public static void deleteRecursively(String path) {
        File f = new File(path);

        if (f.exists()) {
            // Pass the path as a single argument so spaces cannot split it
            String[] cmd = {"rm", "-r", path};
            Runtime runtime = Runtime.getRuntime();

            try {
                // exec starts rm without waiting for it, so the path may still exist when this
                // returns; a failure to start the process is ignored.
                runtime.exec(cmd);
            } catch (IOException ignored) {
            }
        }


    }


    public static void replaceInFile(String file, String regex, String replacement) throws IOException {
        File f = new File(file);
        String s = org.apache.commons.io.FileUtils.readFileToString(f, StandardCharsets.UTF_8.name());
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(s);
        // The replacement follows Matcher rules, where $1 refers to group 1: regex a(\d) with
        // replacement b$1 turns a7 into b7.
        String o = m.replaceAll(replacement);
        org.apache.commons.io.FileUtils.write(f, o);
    }


}
