package id.seldezo.mmc;

/**
 * The three colour resource ids of one theme preset, as ThemeView draws them.
 */
public class ThemeColors {
    private int primaryColor;
    private int primaryDarkColor;
    private int secondaryColor;

    public ThemeColors(int primaryColor, int primaryDarkColor, int secondaryColor) {
        this.primaryColor = primaryColor;
        this.primaryDarkColor = primaryDarkColor;
        this.secondaryColor = secondaryColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getPrimaryDarkColor() {
        return primaryDarkColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }
}
