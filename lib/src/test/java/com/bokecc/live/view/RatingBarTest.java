/*
 * Robolectric test that a tap on a new RatingBar's third child sets the count to three and selects
 * that child but not the fourth, and that after setClickable(false) a tap on the fifth child
 * leaves the count at three.
 */
package com.bokecc.live.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatingBarTest {

	@Test
	public void tapScoresUntilLocked()
	{
		RatingBar bar = new RatingBar(RuntimeEnvironment.getApplication());
		bar.getChildAt(2).performClick();
		assertEquals(3, bar.getStarCount());
		assertEquals(true, bar.getChildAt(2).isSelected());
		assertEquals(false, bar.getChildAt(3).isSelected());

		bar.setClickable(false);
		bar.getChildAt(4).performClick();
		assertEquals(3, bar.getStarCount());
	}

}
