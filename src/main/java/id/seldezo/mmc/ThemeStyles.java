/*
 * Maps a color theme index from 0 to 18 to its AppTheme style resource, in the same order as the
 * swatches in SettingsFragment, index 0 red through 18 blue gray. Callers pass
 * MainActivity.themeIndex and hand the result to setTheme.
 */
package id.seldezo.mmc;

public class ThemeStyles {
    public static int getThemeStyle(int themeIndex) {
        // Stays 0 when the index matches no case, such as -1 or 19, so the caller then gets 0,
        // which is not a resource id, rather than a style.
        int resId = 0;
        switch (themeIndex) {
            case 0:
                resId = R.style.AppTheme_RED;
                break;

            case 1:
                resId = R.style.AppTheme_PINK;
                break;

            case 2:
                resId = R.style.AppTheme_PURPLE;
                break;

            case 3:
                resId = R.style.AppTheme_DEEPPURPLE;
                break;

            case 4:
                resId = R.style.AppTheme_INDIGO;
                break;

            case 5:
                resId = R.style.AppTheme_BLUE;
                break;

            case 6:
                resId = R.style.AppTheme_LIGHTBLUE;
                break;

            case 7:
                resId = R.style.AppTheme_CYAN;
                break;

            // Example: index 8, set by the teal swatch, returns AppTheme_TEAL.
            case 8:
                resId = R.style.AppTheme_TEAL;
                break;

            case 9:
                resId = R.style.AppTheme_GREEN;
                break;

            case 10:
                resId = R.style.AppTheme_LIGHTGREEN;
                break;

            case 11:
                resId = R.style.AppTheme_LIME;
                break;

            case 12:
                resId = R.style.AppTheme_YELLOW;
                break;

            case 13:
                resId = R.style.AppTheme_AMBER;
                break;

            case 14:
                resId = R.style.AppTheme_ORANGE;
                break;

            case 15:
                resId = R.style.AppTheme_DEEPORANGE;
                break;

            case 16:
                resId = R.style.AppTheme_BROWN;
                break;

            case 17:
                resId = R.style.AppTheme_GRAY;
                break;

            case 18:
                resId = R.style.AppTheme_BLUEGRAY;
                break;
        }

        return resId;
    }
}
