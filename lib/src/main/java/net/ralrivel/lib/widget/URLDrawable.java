/*
 * A drawable shell that hands drawing to its replaceable image field, so a caller can return it at
 * once and swap in other content later.
 */
package net.ralrivel.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import net.ralrivel.lib.R;

public class URLDrawable extends BitmapDrawable {

	public static final int DEFAULT_WIDTH = 20;

	protected Drawable image;

	public URLDrawable(Context context) {
		image = context.getResources().getDrawable(R.drawable.ic_launcher);
		image.setBounds(getDefaultImageBounds(context));
	}

	@Override
	public void draw(Canvas canvas) {
		if (image != null) {
			image.draw(canvas);
		}
	}

	public Rect getDefaultImageBounds(Context context) {
		// Empty bounds, so the launcher icon set in the constructor draws nothing.
		return new Rect(0, 0, 0, 0);
	}
}
