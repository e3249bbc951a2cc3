/*
 * Turns each var element met while Android's Html parser builds a Spanned into a tappable blank.
 * handleTag records where the element's text starts and ends in the output, saves that text under
 * a running blank number, and covers it with an ImageSpan that draws a button shape sized from the
 * text's measured width. Tapping the span works out the blank's position from the TextView's
 * Layout and adds an EditText at that spot inside the given AbsoluteLayout. Width limits come from
 * the display width and a fixed 200-pixel floor, set once in the constructor. Each keystroke in an
 * added field notifies the change listener with the whole layout.
 */
package net.ralrivel.wepass.function.work.fragment.blankfilling;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.wepass.R;

import org.xml.sax.XMLReader;

/**
 * 可点编辑 Html自定义TagHandler  用于支持var标签
 *
 */
public class VarTagHandler implements Html.TagHandler {

    /**
     * sIndex and eIndex hold the output offsets of the var element being parsed. sIndex is set on
     * the opening tag and must still hold that value when the closing tag arrives, because the
     * answer text and the span both cover sIndex to eIndex.
     */
    private int sIndex = 0;
    private int eIndex = 0;
    /**
     * Blank counter, raised on every opening var tag and never reset, so blanks are numbered 1, 2,
     * 3 in document order for the life of this handler and each number is a distinct key in
     * mAnswerMapping.
     */
    private int mIndex = 0;
    private Context mContext;
    private AbsoluteLayout mAbsoluteLayout;
    /**
     * Pixel width bounds used by both width helpers; the maximum is the display width and the
     * minimum is 200, both set in initTextPaintWidth.
     */
    private int mMaxTextPaintWidth;
    private int mMinTextPaintWidth;
    /**
     * Extra spacing in pixels, added and then halved together with the line offset when computing
     * the EditText's y position.
     */
    private int mLineSpacingExtra;
    private TextView mTextView;
    private OnLoadedListener mOnLoadedListener;
    private OnChangeClickListener mOnChangeClickListener;
    /**
     * Maps each blank number to the text that sat inside its var element, which is the text the
     * blank's span covers.
     */
    private HashMap<Integer, String> mAnswerMapping = new HashMap<>();

    /**
     * Both constructors call initTextPaintWidth before any tag is handled, so the Context must
     * already give access to the window service and resources.
     */
    public VarTagHandler(Context mContext, AbsoluteLayout view, TextView mTextView) {
        this.mContext = mContext;
        this.mAbsoluteLayout = view;
        this.mTextView = mTextView;
        initTextPaintWidth();
    }

    public VarTagHandler(Context mContext, AbsoluteLayout view, TextView mTextView, OnChangeClickListener onChangeClickListener) {
        this.mContext = mContext;
        this.mAbsoluteLayout = view;
        this.mTextView = mTextView;
        this.mOnChangeClickListener = onChangeClickListener;
        initTextPaintWidth();
    }

    /**
     * Reads the size limits once. The TextView is measured with UNSPECIFIED specs, the maximum
     * width comes from the default display's width, the minimum is fixed at 200 pixels, and the
     * line spacing extra comes from a dimension resource.
     */
    private void initTextPaintWidth() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTextView.measure(widthMeasureSpec, heightMeasureSpec);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mMaxTextPaintWidth = wm.getDefaultDisplay().getWidth();
        mMinTextPaintWidth = 200;
        mLineSpacingExtra = mContext.getResources().getDimensionPixelSize(R.dimen.setting_length_30);
    }

    /**
     * Html calls this for tags it leaves to the handler. On the opening var tag the output length
     * marks where the blank's text will begin; on the closing tag the current length marks its
     * end, so everything the parser appended in between becomes the answer.
     */
    @Override
    public void handleTag(boolean opening, String tag, final Editable output, XMLReader xmlReader) {
        String TAG_VAR = "var";
        // Matching is case-insensitive; any other tag falls through untouched.
        if (tag.toLowerCase().equals(TAG_VAR)) {

            if (opening) {
                sIndex = output.length();
                mIndex++;
            } else {
                eIndex = output.length();
                // Example: if the output held 10 characters at the opening tag and 13 at the
                // closing one, the answer is the three characters at offsets 10 to 12.
                final String answer = output.subSequence(sIndex, eIndex).toString();
                mAnswerMapping.put(mIndex, answer);

                int dLeft = 0;
                int dTop = mTextView.getTop();
                // The drawable's left is 0, its top is the TextView's top, its right is the
                // answer's measured pixel width clamped by getTextPaintWidth, and its bottom is
                // one line height.
                int dRight = getTextPaintWidth((int) mTextView.getPaint().measureText(answer));
                final int dHeight = mTextView.getLineHeight();
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.blue_button_shape);
                drawable.setBounds(dLeft, dTop, dRight, dHeight);

                // The span draws the drawable in place of the answer text, aligned to the
                // baseline, and is built with the blank's start, end and number.
                ClickableImageSpan span = new ClickableImageSpan(mContext, drawable, ImageSpan.ALIGN_BASELINE, sIndex, eIndex, mIndex) {
                    @Override
                    public void onClick(View widget, int spStart, int spEnd, int index) {

                        // The field's box comes from the layout: top and bottom from the line that
                        // holds spStart, left from the horizontal position of spStart, and right
                        // from the secondary horizontal position of spEnd.
                        TextView tv = (TextView) widget;
                        Layout layout = tv.getLayout();
                        Rect bounds = new Rect();
                        int startLineNo = layout.getLineForOffset(spStart);
                        layout.getLineBounds(startLineNo, bounds);
                        int dTop = bounds.top;
                        int dBottom = bounds.bottom;
                        int dLeft = (int) layout.getPrimaryHorizontal(spStart);
                        int endLineNo = layout.getLineForOffset(spEnd);
                        layout.getLineBounds(endLineNo, bounds);
                        int dRight = (int) layout.getSecondaryHorizontal(spEnd);
                        // The width passes through getTextPaintWidthForEditText, which substitutes
                        // a display-based width when dRight is 0 or lies beyond the display.
                        int width = getTextPaintWidthForEditText(dLeft, dRight, tv.getLeft(), dRight - dLeft);
                        int height = dHeight;
                        // Layout positions are relative to the TextView, so its left edge is added
                        // to place the field.
                        int x = dLeft + tv.getLeft();
                        // offset is the line height minus the drawable's bottom bound, which is
                        // one line height. y adds half of offset plus the spacing extra, then a
                        // fixed dimension. Example: a line from 0 to 80 with a 50-pixel drawable
                        // gives offset 30; with a spacing extra of 40, y is 35 plus that
                        // dimension.
                        int offset = dBottom - dTop - getDrawable().getBounds().bottom;
                        int y = dTop + (offset + mLineSpacingExtra) / 2 + mContext.getResources().getDimensionPixelSize(R.dimen.setting_length_5);
                        EditText editText = (EditText) (((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.blank_filling_edittext, null));
                        // The blank number is stored as the view's tag, the same key used in
                        // mAnswerMapping.
                        editText.setTag(index);
                        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {

                                // A field that loses focus while empty is removed from the layout;
                                // a field with text stays in place.
                                if (!hasFocus) {
                                    EditText editText = (EditText) v;
                                    String text = editText.getText().toString();
                                    if (TextUtils.isEmpty(text)) {
                                        mAbsoluteLayout.removeView(v);
                                    }
                                } else {
                                    EditText editText = (EditText) v;
                                    Context context = editText.getContext();
                                    // When the field gains focus, the soft keyboard is hidden for
                                    // this window and then toggled with HIDE_IMPLICIT_ONLY. If imm
                                    // is null, nothing happens.
                                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null) {
                                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                                    }
                                }
                            }
                        });
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int spStart, int before, int count) {

                                // Every text change, deletions included, reports the whole
                                // AbsoluteLayout rather than the single field.
                                if (mOnChangeClickListener != null) {
                                    mOnChangeClickListener.onChange(mAbsoluteLayout);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                            }
                        });
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        // Each tap adds a new EditText, sized by width and one line height and
                        // placed at x, y in the absolute layout.
                        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
                        mAbsoluteLayout.addView(editText, params);
                        mAbsoluteLayout.invalidate();
                    }
                };
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at
                // either edge of the blank.
                output.setSpan(span, sIndex, eIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Fields that are already shown read mOnChangeClickListener at change time, so a listener set
     * here also serves them.
     */
    public void setOnChangeClickListener(OnChangeClickListener mOnChangeClickListener) {
        this.mOnChangeClickListener = mOnChangeClickListener;
    }

    /**
     * span文本宽度
     */
    private int getTextPaintWidth(int width) {
        // Clamps a measured width: below 200 it returns 200; above the display width it returns
        // the display width minus a dimension resource; otherwise it is unchanged. Example with a
        // 1080-pixel display: 120 gives 200, 500 stays 500, and 1500 gives 1080 minus that
        // dimension.
        if (width < mMinTextPaintWidth) {
            return mMinTextPaintWidth;
        } else if (width > mMaxTextPaintWidth) {
            return mMaxTextPaintWidth - mContext.getResources().getDimensionPixelSize(R.dimen.setting_length_40);
        } else {
            return width;
        }

    }

    /**
     * edittext输入框宽度限制
     */
    private int getTextPaintWidthForEditText(int dLeft, int dRight, int left, int width) {
        // When dRight is 0 or past the display width, the result is display width minus dLeft
        // minus twice the TextView's left, plus a dimension; for example, 1080 − 600 − 2×20 = 440
        // plus the dimension. Otherwise the span's own width is kept with the 200-pixel floor, so
        // 100 to 400 gives 300 and 300 to 350 gives 200.
        if (dRight == 0 || dRight > mMaxTextPaintWidth) {
            return mMaxTextPaintWidth - dLeft - 2 * left + mContext.getResources().getDimensionPixelSize(R.dimen.setting_length_10);
        } else {
            if (width < mMinTextPaintWidth) {
                return mMinTextPaintWidth;
            } else {
                return width;
            }
        }
    }

    /**
     * Receives a map from blank number to answer text, the same shape as mAnswerMapping.
     */
    public interface OnLoadedListener {
        void onLoaded(Map<Integer, String> mAnswerMapping);
    }

    /**
     * Receives the AbsoluteLayout each time the text of any added field changes.
     */
    public interface OnChangeClickListener {
        void onChange(View view);
    }
}
