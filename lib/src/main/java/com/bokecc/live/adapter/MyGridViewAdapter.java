/*
 * Maps face numbers to the drawables in FACES and back. parseFace turns "[em2_n]" codes in any
 * text into image spans. The grid shows each face and, when one is tapped, inserts its code at the
 * edit box cursor. The chat adapters and the barrage reuse parseFace, so they show the same faces
 * the keyboard writes.
 */
package com.bokecc.live.adapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.bokecc.live.R;

/**
 * The face keyboard of the live chat. A tap on face n writes its code "[em2_n]" into the edit
 * box at the cursor, shown as the face.
 */
public class MyGridViewAdapter extends BaseAdapter {

	/**
	 * Face n is FACES[n - 1]: codes count from one while the array counts from zero, and the
	 * array's length bounds both the grid and the codes parseFace accepts.
	 */
	private static final int[] FACES = { R.drawable.face_em2_1, R.drawable.face_em2_2,
			R.drawable.face_em2_3, R.drawable.face_em2_4, R.drawable.face_em2_5,
			R.drawable.face_em2_6, R.drawable.face_em2_7, R.drawable.face_em2_8,
			R.drawable.face_em2_9, R.drawable.face_em2_10, R.drawable.face_em2_11,
			R.drawable.face_em2_12, R.drawable.face_em2_13, R.drawable.face_em2_14,
			R.drawable.face_em2_15, R.drawable.face_em2_16 };

	private static final Pattern FACE_CODE = Pattern.compile("\\[em2_(\\d+)\\]");

	private final Context context;

	private final EditText editText;

	public MyGridViewAdapter(Context context, EditText editText)
	{
		this.context = context;
		this.editText = editText;
	}

	/**
	 * The text with each known face code drawn as its face.
	 */
	public static SpannableString parseFace(Context context, CharSequence text)
	{
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = FACE_CODE.matcher(text);
		while (matcher.find()) {
			int face;
			try {
				// A number too long for an int, such as "[em2_99999999999]", throws here and is
				// left as plain text.
				face = Integer.parseInt(matcher.group(1));
			} catch (NumberFormatException e) {
				continue;
			}
			// A code outside 1 to 16, such as "[em2_0]" or "[em2_17]", stays as text.
			if (face >= 1 && face <= FACES.length) {
				Drawable drawable = context.getResources().getDrawable(FACES[face - 1]);
				// An ImageSpan draws its drawable at the drawable's bounds, so the bounds must be
				// set before the face can show.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	@Override
	public int getCount()
	{
		return FACES.length;
	}

	@Override
	public Object getItem(int position)
	{
		// Position 0 gives "[em2_1]", which matches FACES[0].
		return "[em2_" + (position + 1) + "]";
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ImageView face = (ImageView) convertView;
		if (face == null) {
			face = new ImageView(context);
			face.setScaleType(ImageView.ScaleType.CENTER);
		}
		face.setImageResource(FACES[position]);
		face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// getSelectionStart returns -1 when the box has no selection, and clamping it
				// makes the code go in at the start.
				int cursor = Math.max(editText.getSelectionStart(), 0);
				editText.getText().insert(cursor, parseFace(context, (String) getItem(position)));
			}
		});
		return face;
	}

}
