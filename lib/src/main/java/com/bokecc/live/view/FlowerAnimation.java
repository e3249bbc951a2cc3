package com.bokecc.live.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bokecc.live.R;

/**
 * Flowers rising in the given layout: each one flies on a curve from a start point to an end
 * point, fading, and is removed when it arrives. Once destroyed no flower is added any more.
 */
public class FlowerAnimation {

	private static final long DURATION = 3000;

	private final Context context;

	private final RelativeLayout layout;

	private final Random random = new Random();

	private final List<ValueAnimator> animators = new ArrayList<ValueAnimator>();

	private boolean destroy;

	public FlowerAnimation(Context context, RelativeLayout layout)
	{
		this.context = context;
		this.layout = layout;
	}

	public void addFlowerByValueAnim(final PointF start, final PointF end)
	{
		if (destroy) {
			return;
		}
		final ImageView flower = new ImageView(context);
		flower.setImageResource(R.drawable.flower);
		layout.addView(flower, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		// The curve bends to a random side through this point, halfway up.
		final PointF control = new PointF(start.x + (random.nextFloat() - 0.5f) * 300, (start.y + end.y) / 2);
		final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float t = (Float) animation.getAnimatedValue();
				float u = 1 - t;
				flower.setX(u * u * start.x + 2 * u * t * control.x + t * t * end.x);
				flower.setY(u * u * start.y + 2 * u * t * control.y + t * t * end.y);
				flower.setAlpha(u);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation)
			{
				layout.removeView(flower);
				animators.remove(animator);
			}
		});
		animators.add(animator);
		animator.start();
	}

	public boolean getDestroy()
	{
		return destroy;
	}

	/**
	 * No more flowers start; those in flight finish.
	 */
	public void setDestroy()
	{
		destroy = true;
	}

	/**
	 * No more flowers start, and those in flight are removed at once.
	 */
	public void onDestroy()
	{
		destroy = true;
		for (ValueAnimator animator : new ArrayList<ValueAnimator>(animators)) {
			animator.cancel();
		}
	}

}
