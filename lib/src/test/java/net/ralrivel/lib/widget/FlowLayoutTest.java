/*
 * Tests FlowLayout's row wrapping and its tap selection using plain Robolectric views. Every child
 * is 40 by 20 with an optional right margin. The first test measures the layout at exactly 110
 * wide and then lays it out. The second uses IsFlowLayoutListener to record which children are
 * checked and how often a tap is refused.
 */
package net.ralrivel.lib.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private View child(FlowLayout layout, int rightMargin) {
        View child = new View(activity);
        // The size is fixed and only the right margin varies, so each child takes 40 plus
        // rightMargin of a row.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(40, 20);
        params.setMargins(0, 0, rightMargin, 0);
        child.setLayoutParams(params);
        layout.addView(child);
        return child;
    }

    @Test
    public void wrapsAChildThatDoesNotFitToTheNextRow() {
        FlowLayout layout = new FlowLayout(activity);
        View first = child(layout, 10);
        View second = child(layout, 10);
        View third = child(layout, 10);
        // With margin 10, each child takes 50. Two children fit in 110 with 100 used, but a third
        // would need 150, so it wraps to left 0 and top 20. Two rows give a measured height of 40
        // under an unspecified height.
        layout.measure(MeasureSpec.makeMeasureSpec(110, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 110, layout.getMeasuredHeight());

        assertEquals(0, first.getLeft());
        assertEquals(50, second.getLeft());
        assertEquals(0, second.getTop());
        assertEquals(0, third.getLeft());
        assertEquals(20, third.getTop());
        assertEquals(40, layout.getMeasuredHeight());
    }

    @Test
    public void tapsSelectAtMostTwoChildren() {
        FlowLayout layout = new FlowLayout(activity);
        // The one-element arrays let the anonymous listener store values that the test reads back.
        final boolean[][] last = new boolean[1][];
        final int[] refused = new int[1];
        layout.setIsFlowLayoutListener(new FlowLayout.IsFlowLayoutListener() {
            @Override
            public void isCheckedWhich(boolean[] isChildViews) {
                last[0] = isChildViews;
            }

            @Override
            public void isCheckedMore() {
                refused[0]++;
            }
        });
        View first = child(layout, 0);
        View second = child(layout, 0);
        View third = child(layout, 0);

        first.performClick();
        third.performClick();
        // Two children are already checked, so this tap is refused: isCheckedMore counts one, and
        // the array still marks the first and third.
        second.performClick();
        assertEquals(1, refused[0]);
        assertArrayEquals(new boolean[]{true, false, true}, last[0]);

        // Unchecking the first child frees a slot, so the second can then be checked.
        first.performClick();
        second.performClick();
        assertArrayEquals(new boolean[]{false, true, true}, last[0]);
    }
}
