/*
 * Unit checks on small static helpers: list joining, regex replacement inside a file, recursive
 * deletion and theme style lookup by index, plus two checks on ad classes. Each test works on
 * plain values or a JUnit TemporaryFolder, so none of them needs a running activity.
 */
package id.seldezo.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.c.b;

import com.google.android.gms.internal.aqc;
import com.google.android.gms.internal.ash;
import com.google.android.gms.internal.ku;
import com.google.android.gms.internal.ll;
import com.google.android.gms.internal.ls;
import com.google.android.gms.internal.lt;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The separator goes only between elements: an empty list gives "", one element comes back as
     * is, and a trailing empty string yields a trailing separator, as in "/system/app/A\n".
     */
    @Test
    public void joinPutsSeparatorOnlyBetweenElements() {
        assertEquals("", CreatorFragment.join(Collections.<String>emptyList(), "\n"));
        assertEquals("a", CreatorFragment.join(Arrays.asList("a"), "\n"));
        assertEquals("a\nb\nc", CreatorFragment.join(Arrays.asList("a", "b", "c"), "\n"));
        assertEquals("/system/app/A\n", CreatorFragment.join(Arrays.asList("/system/app/A", ""), "\n"));
    }

    /**
     * The pattern is a regex and every match is replaced, so both A=false lines change, and $1 in
     * the replacement refers to the captured group, giving B=[false]. A missing file raises
     * IOException rather than being created.
     */
    @Test
    public void replaceInFileReplacesEveryMatchAsRegex() throws IOException {
        File file = temp.newFile("config.sh");
        FileUtils.write(file, "A=false\nB=false\nA=false\n", StandardCharsets.UTF_8);
        Utils.replaceInFile(file.getPath(), "A=false", "A=true");
        assertEquals("A=true\nB=false\nA=true\n", FileUtils.readFileToString(file, StandardCharsets.UTF_8));
        Utils.replaceInFile(file.getPath(), "B=(\\w+)", "B=[$1]");
        assertEquals("A=true\nB=[false]\nA=true\n", FileUtils.readFileToString(file, StandardCharsets.UTF_8));
        try {
            Utils.replaceInFile(new File(temp.getRoot(), "missing").getPath(), "a", "b");
            fail("a missing file must throw");
        } catch (IOException expected) {
        }
    }

    /**
     * A missing path passes without an exception; the check then polls up to 50 × 100 ms before
     * asserting, so a removal that completes late still passes.
     */
    @Test
    public void deleteRecursivelyRemovesTreeAndIgnoresMissingPath() throws Exception {
        File dir = temp.newFolder("module");
        new File(dir, "common").mkdirs();
        FileUtils.write(new File(dir, "common/service.sh"), "x", StandardCharsets.UTF_8);
        Utils.deleteRecursively(new File(temp.getRoot(), "absent").getPath());
        Utils.deleteRecursively(dir.getPath());
        for (int i = 0; i < 50 && dir.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(dir.exists());
    }

    /**
     * Indexes 0 through 18 map to presets, 0 to RED and 18 to BLUEGRAY; -1 and 19, just outside
     * that range, give 0 rather than throwing.
     */
    @Test
    public void themeStyleIndexesOutsidePresetsGiveZero() {
        assertEquals(R.style.AppTheme_RED, ThemeStyles.getThemeStyle(0));
        assertEquals(R.style.AppTheme_BLUEGRAY, ThemeStyles.getThemeStyle(18));
        assertEquals(0, ThemeStyles.getThemeStyle(-1));
        assertEquals(0, ThemeStyles.getThemeStyle(19));
    }

    @Test
    public void adViewFactoryRefusesTargetsBelowSdk11() {
        Context context = RuntimeEnvironment.getApplication();
        // Every method of this host returns a fixed value, so targetSdkVersion is the only input
        // that differs between the two calls below.
        lt host = new lt() {
            public aqc u() {
                return new aqc();
            }

            public String k() {
                return "k";
            }

            public String i() {
                return "i";
            }

            public Object c() {
                return null;
            }
        };
        // With targetSdkVersion 10 the call is expected to return null; at 11 it must return a ku.
        context.getApplicationInfo().targetSdkVersion = 10;
        assertNull(new ll().a(context, host, 0, true, new ash(), new ls()));
        context.getApplicationInfo().targetSdkVersion = 11;
        assertTrue(new ll().a(context, host, 0, true, new ash(), new ls()) instanceof ku);
    }

    @Test
    public void adViewBaseSizesFromItsAdSizeAndCentresItsChild() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setAccessible lets newInstance use the Context constructor even if it is not public.
        Constructor<b> constructor = b.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        b banner = constructor.newInstance(context);
        AdSize size = new AdSize(320, 50);
        AdListener listener = new AdListener() {
        };
        banner.setAdSize(size);
        banner.setAdListener(listener);
        banner.setAdUnitId("unit");
        assertTrue(banner.getAdSize() == size && banner.getAdListener() == listener);
        assertEquals("unit", banner.getAdUnitId());
        // With an unspecified measure, the expected size is the 320×50 dp AdSize converted to
        // pixels for this display.
        banner.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(size.getWidthInPixels(context), banner.getMeasuredWidth());
        assertEquals(size.getHeightInPixels(context), banner.getMeasuredHeight());

        // A 320×100 child in an exact 400×200 layout is expected to be centred: left (400−320)/2 =
        // 40 and top (200−100)/2 = 50.
        View child = new View(context);
        banner.addView(child, new ViewGroup.LayoutParams(320, 100));
        banner.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 400, 200);
        assertEquals(40, child.getLeft());
        assertEquals(50, child.getTop());
    }
}
