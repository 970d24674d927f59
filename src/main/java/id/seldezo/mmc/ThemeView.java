/*
 * Custom view that draws a miniature preview of a colour theme. It fills the window background
 * colour, draws a top bar in the primary colour, a band in the primary dark colour and a circle in
 * the accent colour, then adds a border whose colour follows the activated state. Colours come
 * from a ThemeColors holding resource ids, defaulting to amber. setTheme swaps that object,
 * rebuilds the paints and requests a redraw. Every size is a fixed fraction of the view's height.
 */
package id.seldezo.mmc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ThemeView extends View {
    private Paint borderPaint;
    private Paint primaryPaint;
    private Paint primaryDarkPaint;
    private Paint accentPaint;
    private Paint backgroundPaint;
    private float borderWidth;

    /**
     * Holds colour resource ids, which initPaints resolves through ContextCompat.getColor.
     */
    private ThemeColors themeColors = new ThemeColors(R.color.primaryColorAmber, R.color.primaryDarkColorAmber, R.color.secondaryColorAmber);

    public ThemeView(Context context) {
        super(context);
        initPaints();
    }

    public ThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public ThemeView(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * Runs from every constructor and from setTheme, so the paints always match the current
     * themeColors. An exception stops the remaining setup, and paints not yet rebuilt keep their
     * earlier value.
     */
    private void initPaints() {
        try {
            // Paint for Border
            borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            // onDraw overwrites this colour from isActivated before every draw.
            if(isSelected()) borderPaint.setColor(Color.BLUE);
            else borderPaint.setColor(Color.GRAY);

            // Paint for Background
            backgroundPaint = new Paint();
            backgroundPaint.setStyle(Paint.Style.FILL);
            TypedValue background = new TypedValue();
            getContext()
                    .getTheme()
                    .resolveAttribute(android.R.attr.windowBackground,
                            background,
                            true);
            // Check for a valid color
            int color;
            // windowBackground may resolve to a drawable rather than a colour. Only types inside
            // the colour-int range are used; anything else falls back to the platform light
            // background.
            if (background.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && background.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                color = background.data;
            } else {
                color = ContextCompat.getColor(getContext(), android.R.color.background_light);
            }
            backgroundPaint.setColor(color);

            // Paint for Primary Theme Color
            primaryPaint = new Paint();
            primaryPaint.setStyle(Paint.Style.FILL);
            int primaryColor = ContextCompat.getColor(getContext(), themeColors.getPrimaryColor());
            primaryPaint.setColor(primaryColor);

            // Paint for Primary Dark Color
            primaryDarkPaint = new Paint();
            primaryDarkPaint.setStyle(Paint.Style.FILL);
            int primaryDarkColor = ContextCompat.getColor(getContext(), themeColors.getPrimaryDarkColor());
            primaryDarkPaint.setColor(primaryDarkColor);

            // Paint for Accent Color
            accentPaint = new Paint();
            accentPaint.setStyle(Paint.Style.FILL);
            int accentColor = ContextCompat.getColor(getContext(), themeColors.getSecondaryColor());
            accentPaint.setColor(accentColor);
            accentPaint.setAntiAlias(true);
            accentPaint.setDither(true);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float width = getWidth();
        // Everything scales with height. For a 100 px tall, 200 px wide view, the border is 8, the
        // bar runs from 0 to 16, the band from 16 to 72, and the circle is centred at (200 - 8 -
        // 20, 72) = (172, 72) with radius 16, straddling the band's lower edge.
        borderWidth = 8 * height / 100;

        float action_bar_height = 16 * height / 100;
        float fab_radius = 16 * height / 100;
        float fab_margin = 20 * height / 100;
        float content_top = 72 * height / 100;

        if(isActivated())
            borderPaint.setColor(ContextCompat.getColor(getContext(),R.color.themeSelected));
        else
            borderPaint.setColor(ContextCompat.getColor(getContext(),R.color.themeDeselected));

        borderPaint.setStrokeWidth(borderWidth);

        // draw background
        canvas.drawRect(0, 0, width, height, backgroundPaint);

        // draw action bar
        canvas.drawRect(0, 0, width, action_bar_height, primaryPaint);

        // draw content
        canvas.drawRect(0, action_bar_height, width, content_top, primaryDarkPaint);

        // draw FAB
        canvas.drawCircle(width - borderWidth - fab_margin, content_top, fab_radius, accentPaint);
        // The border is drawn last so it lies over the fills. A stroke is centred on the
        // rectangle's edges, so half its width falls outside the view and is clipped.
        canvas.drawRect(0, 0, width, height, borderPaint);
    }

    /**
     * The paints are rebuilt first so that the redraw requested by invalidate uses the new
     * colours.
     */
    public void setTheme(ThemeColors themeColors) {
        this.themeColors = themeColors;
        initPaints();
        invalidate();
    }
}
