/*
 * Keeps queued texts in pending. While running, the next runnable takes one every INTERVAL on the
 * UI thread and adds it as a TextView. The view slides from the right edge until it is past the
 * left one over DURATION, and is then removed.
 */
package com.bokecc.live.view;

import java.util.LinkedList;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bokecc.live.adapter.MyGridViewAdapter;

/**
 * Chat messages flying across the video from right to left. Messages added are shown one at a
 * time while the barrage runs, in rows taken in turn; stop drops those waiting and those in
 * flight.
 */
public class BarrageLayout extends FrameLayout {

	private static final long INTERVAL = 500;

	private static final long DURATION = 6000;

	private static final int ROWS = 4;

	private final LinkedList<String> pending = new LinkedList<String>();

	private boolean running;

	private int row;

	private final Runnable next = new Runnable() {
		@Override
		public void run()
		{
			String text = pending.poll();
			if (text != null) {
				show(text);
			}
			// The runnable reposts itself even when the queue is empty, so it keeps polling every
			// half second until stop removes it.
			postDelayed(this, INTERVAL);
		}
	};

	public BarrageLayout(Context context)
	{
		super(context);
	}

	public BarrageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void start()
	{
		// The running flag keeps a second start from posting next twice, which would double the
		// pace.
		if (!running) {
			running = true;
			post(next);
		}
	}

	public void stop()
	{
		running = false;
		removeCallbacks(next);
		pending.clear();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).animate().cancel();
		}
		removeAllViews();
	}

	public void addNewInfo(String text)
	{
		pending.add(text);
	}

	private void show(String text)
	{
		final TextView view = new TextView(getContext());
		view.setText(MyGridViewAdapter.parseFace(getContext(), text));
		view.setTextColor(Color.WHITE);
		view.setShadowLayer(2, 1, 1, Color.BLACK);
		view.setSingleLine();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Rows cycle through 0 to 3, so the fifth message goes back to the top row.
		params.topMargin = row * view.getLineHeight();
		row = (row + 1) % ROWS;
		addView(view, params);
		// getWidth is 0 before layout, so a message shown then starts at the left edge.
		view.setTranslationX(getWidth());
		view.animate().translationX(-view.getPaint().measureText(text)).setDuration(DURATION)
				.setInterpolator(new LinearInterpolator()).withEndAction(new Runnable() {
					@Override
					public void run()
					{
						removeView(view);
					}
				});
	}

}
