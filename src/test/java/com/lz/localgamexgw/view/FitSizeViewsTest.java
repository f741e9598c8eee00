/*
 * Robolectric tests for the app's custom views, drawn with native graphics so that pixels can be
 * read back. They check that BounceScrollView moves its children into its inner container and that
 * layout params are scaled only once. They also check frame rects inside a row, rounded
 * backgrounds from a corner radius alone, measuring that keeps an image's aspect ratio, and the
 * drawing of a dashed line and an underline. Each test builds a fresh Activity through activity().
 * Where a test needs layout or pixels, it runs measure, layout and draw through draw().
 */
package com.lz.localgamexgw.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgamexgw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The app's own views on a 1080 px wide screen, where fit sizes scale by 0.96. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FitSizeViewsTest {

    /**
     * setup() runs the Activity through create, start and resume, so views built from it have a
     * live context.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * EXACTLY specs force the view to exactly width by height pixels. The view is laid out at the
     * origin and drawn into a bitmap of the same size, so getPixel coordinates match view
     * coordinates.
     */
    private static Bitmap draw(View v, int width, int height) {
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void bounceScrollViewMovesEveryXmlChild() {
        Activity a = activity();
        BounceScrollView bounce = new BounceScrollView(a);
        View[] children = {new View(a), new View(a), new View(a)};
        for (View child : children) {
            bounce.addView(child);
        }
        // The view is built in code and not inflated, so onFinishInflate is called by hand. The
        // test expects it to move all three added children into ll_con, keeping their order.
        bounce.onFinishInflate();
        ViewGroup con = bounce.findViewById(R.id.ll_con);
        assertEquals(3, con.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertSame(children[i], con.getChildAt(i));
        }
    }

    @Test
    public void layoutParamsAreScaledOnceAndFrameRectWorksInALinearLayout() {
        Activity a = activity();
        View[] views = {new FitSizeView(a), new FitSizeTextView(a), new FitSizeImageView(a), new FitSizeFrameLayout(a),
                new FitSizeLinearLayout(a), new FitSizeRelativeLayout(a), new FitSizeRecyclerView(a)};
        LinearLayout row = new LinearLayout(a);
        for (View v : views) {
            // On this screen 360dp at xxhdpi (3x) gives 1080 px. With the 0.96 scale, 100, 50 and
            // 25 are expected to become 96, 48 and 24.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 50);
            params.leftMargin = 25;
            row.addView(v, params);
            // Setting the same params again must not scale them a second time, which would turn 96
            // into 92 (96 × 0.96 = 92.16).
            v.setLayoutParams(v.getLayoutParams());
            // The class name is the failure message, so a failing check names the view type.
            assertEquals(v.getClass().getSimpleName(), 96, params.width);
            assertEquals(48, params.height);
            assertEquals(24, params.leftMargin);
        }
        draw(row, 1080, 200);
        // Each slot in the row is a 24 px margin plus 96 px of view, 120 px in all. The view at
        // index 3 therefore starts at 120 × 3 + 24 = 384 and ends at 480, with height 48, in row
        // coordinates.
        assertEquals(new Rect(24 + 120 * 3, 0, 120 * 4, 48), ((FitSizeFrameLayout) views[3]).getFrameRect());
        assertEquals(new Rect(24 + 120 * 4, 0, 120 * 5, 48), ((FitSizeLinearLayout) views[4]).getFrameRect());
    }

    @Test
    public void cornerRadiusAloneGivesARoundedBackground() {
        Activity a = activity();
        FitSizeImageView image = new FitSizeImageView(a);
        FitSizeTextView text = new FitSizeTextView(a);
        FitSizeRecyclerView list = new FitSizeRecyclerView(a);
        // No colour or background is set first; a radius alone is expected to give a
        // GradientDrawable background.
        image.setCornerRadius(8);
        text.setCornerRadius(8);
        list.setCornerRadius(8);
        assertTrue(image.getBackground() instanceof GradientDrawable);
        assertTrue(text.getBackground() instanceof GradientDrawable);
        assertTrue(list.getBackground() instanceof GradientDrawable);
    }

    @Test
    public void keptImageRatioNeedsNoBitmap() {
        Activity a = activity();
        FitSizeImageView image = new FitSizeImageView(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.keep_width_height_rate, "true").build());
        image.setLayoutParams(new FrameLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        int widthSpec = MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY);
        // The first measure runs before any drawable is set, so measuring with the ratio flag must
        // not fail when there is no image.
        image.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        GradientDrawable shape = new GradientDrawable();
        // setSize gives the shape an intrinsic size of 40 by 20 without any bitmap.
        shape.setSize(40, 20);
        image.setImageDrawable(shape);
        image.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // With the width fixed at 200 and a ratio of 20/40, the height comes to 200 × 20 / 40 =
        // 100.
        assertEquals(100, image.getMeasuredHeight());
    }

    @Test
    public void dashedLineFillsItsHeightAndOneCharacterIsUnderlined() {
        Activity a = activity();
        // Pixel (0, 5) is the bottom row of a 6 px tall view, so the line is expected to fill the
        // full height and be black at its left end.
        assertEquals(Color.BLACK, draw(new DashedLineView(a), 40, 6).getPixel(0, 5));

        FitSizeTextView text = new FitSizeTextView(a);
        text.setText("字");
        text.setUnderline(0, 1, Color.RED);
        draw(text, 100, 100);
        // Underlines are keyed as "start_end", so the range 0 to 1 is stored under "0_1".
        Point line = text.getMapUnderLine().get("0_1");
        // Only 0 < x < y is checked, and the message prints both values when the check fails.
        assertTrue(line.x + " " + line.y, line.x > 0 && line.x < line.y);
    }
}
