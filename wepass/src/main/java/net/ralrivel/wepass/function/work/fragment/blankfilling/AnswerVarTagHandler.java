/*
 * Html.fromHtml hands unknown tags to this handler; for var it notes where the tag's text begins
 * at the opening tag and, at the closing tag, colors that text with main_color and underlines it.
 * One start offset is kept, so each closing tag spans back to the latest opening var.
 */
package net.ralrivel.wepass.function.work.fragment.blankfilling;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import net.ralrivel.wepass.R;

import org.xml.sax.XMLReader;

/**
 * 解析页的var标签: 空中填入的正确答案以主题色加下划线显示
 */
public class AnswerVarTagHandler implements Html.TagHandler {
    private final Context mContext;
    /**
     * Length of the output at the latest opening var tag; read only when the closing tag arrives.
     */
    private int sIndex = 0;

    public AnswerVarTagHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Tag names are matched ignoring case; every other unknown tag is left untouched.
        if (!tag.equalsIgnoreCase("var")) {
            return;
        }
        if (opening) {
            sIndex = output.length();
        } else {
            int color = mContext.getResources().getColor(R.color.main_color);
            // Example: output "ab" at the opening tag sets sIndex 2; after answer "cd" the length
            // is 4, so both spans cover 2 to 4. Exclusive flags keep text typed at either edge
            // unstyled.
            output.setSpan(new ForegroundColorSpan(color), sIndex, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.setSpan(new UnderlineSpan(), sIndex, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
