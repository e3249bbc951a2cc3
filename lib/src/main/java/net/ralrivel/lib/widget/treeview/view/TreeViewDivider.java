package net.ralrivel.lib.widget.treeview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 树形结构的竖向连接线。
 * The vertical line that joins the rows of a tree, drawn in grey down the middle of the view.
 * The row that holds it sizes it from the row's measured height and sets hasMeasured once it has
 * done so.
 */
public class TreeViewDivider extends View {

    /** Set by the row once it has sized this divider, so the sizing runs only once. */
    public boolean hasMeasured = false;

    private final Paint mPaint = new Paint();

    public TreeViewDivider(Context context) {
        this(context, null);
    }

    public TreeViewDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        canvas.drawLine(x, 0, x, getHeight(), mPaint);
    }
}
