package com.bokecc.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bokecc.live.R;

/**
 * Five stars in a row. A tap on a star sets the score to that star while the bar is clickable;
 * setClickable(false) leaves a score that can only be read.
 */
public class RatingBar extends LinearLayout implements View.OnClickListener {

	private static final int STARS = 5;

	private int starCount;

	public RatingBar(Context context)
	{
		this(context, null);
	}

	public RatingBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setClickable(true);
		for (int i = 0; i < STARS; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.rating_star);
			star.setTag(i + 1);
			star.setOnClickListener(this);
			addView(star);
		}
		setStar(0);
	}

	public void setStar(int count)
	{
		starCount = Math.max(0, Math.min(STARS, count));
		for (int i = 0; i < STARS; i++) {
			getChildAt(i).setSelected(i < starCount);
		}
	}

	public int getStarCount()
	{
		return starCount;
	}

	@Override
	public void onClick(View star)
	{
		if (isClickable()) {
			setStar((Integer) star.getTag());
		}
	}

}
