/*
 * Fills a grid with the subjects of one CatalogTerm. Each cell gets a tinted background and a
 * one-character logo taken from the subject name. getView inflates a new cell on every call and
 * never reuses convertView. Each cell gets its own click listener that captures that cell's
 * subject. The click opens LessonChapterActivity with the shared term's id and name plus the
 * subject's id and name. The subject list is read from the term once, in the constructor.
 */
package net.ralrivel.pinaster.function.lesson.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.pinaster.function.lesson.entity.CatalogSubject;
import net.ralrivel.pinaster.function.lesson.entity.CatalogTerm;

public class LessonCatalogGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<CatalogSubject> courseList;
    private LayoutInflater layoutInflater;
    /**
     * This term supplies the term id and name for every cell's click, so all cells in one adapter
     * open chapters of the same term.
     */
    private CatalogTerm mCatalogTerm;

    public LessonCatalogGridViewAdapter(Context context,
            CatalogTerm catalogTerm) {
        mContext = context;
        mCatalogTerm = catalogTerm;
        // Stores the term's subject list reference once. getCount and getView both index into it,
        // so replacing the term's list later does not reach this adapter.
        courseList = catalogTerm.getSubjectList();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Stays null, and null is returned, if no inflater was obtained in the constructor.
        View result = null;
        if (null != layoutInflater) {
            // convertView is ignored, so each call builds a fresh cell. This keeps the per-cell
            // colour and listener from leaking between positions, at the cost of an inflate per
            // call.
            result = layoutInflater
                .inflate(
                    R.layout.lesson_fragment_structure_tab_catalog_grid_item,
                    null);
            RelativeLayout subjectColor = (RelativeLayout) result
                .findViewById(R.id.lesson_structure_catalog_subject_color);
            TextView subjectShape = (TextView) result
                .findViewById(R.id.subject_alias);
            TextView subjectName = (TextView) result
                .findViewById(R.id.lesson_structure_catalog_subjectName);
            final CatalogSubject catalogSubject = courseList.get(position);
            subjectName.setText(catalogSubject.getSubjectName());
            // The logo is empty when the subject name is null or empty.
            String logoName = "";
            if (catalogSubject.getSubjectName() != null
                    && catalogSubject.getSubjectName().length() > 0) {
                // Takes the first character of the name. For a name like "(Math)" the opening
                // bracket is replaced by the next character, giving "M". A name that is only "("
                // keeps the bracket.
                logoName += catalogSubject.getSubjectName().charAt(0);
                // skip a leading bracket and use the next character instead
                if (catalogSubject.getSubjectName().length() > 1
                        && (logoName.equals("(") || logoName.equals("（"))) {
                    logoName = "" + catalogSubject.getSubjectName().charAt(1);
                }
            }
            subjectShape.setText(logoName);
            // Colours cycle every four cells by position. For example, position 5 gives 5 % 4 = 1
            // and uses subject_color2 with subject_shape2.
            int logoColor = position % 4;
            if (logoColor == 0) {
                subjectColor.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.subject_color1));
                subjectShape.setBackgroundResource(R.drawable.subject_shape1);
            }
            else if (logoColor == 1) {
                subjectColor.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.subject_color2));
                subjectShape.setBackgroundResource(R.drawable.subject_shape2);
            }
            else if (logoColor == 2) {
                subjectColor.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.subject_color3));
                subjectShape.setBackgroundResource(R.drawable.subject_shape3);
            }
            else if (logoColor == 3) {
                subjectColor.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.subject_color4));
                subjectShape.setBackgroundResource(R.drawable.subject_shape4);
            }
            // The listener captures this cell's catalogSubject, so no position lookup is needed
            // when it is tapped.
            result.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext,
                        LessonChapterActivity.class);
                    it.putExtra("termId", mCatalogTerm.getTermId());
                    it.putExtra("termName", mCatalogTerm.getTermName());
                    it.putExtra("subjectId", catalogSubject.getSubjectId());
                    it.putExtra("subjectName", catalogSubject.getSubjectName());
                    mContext.startActivity(it);
                }
            });
        }
        return result;
    }

    @Override
    public int getCount() {
        return courseList.size();
    }

    @Override
    public CatalogSubject getItem(int position) {
        return courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so item ids cannot tell subjects apart.
        return 0;
    }

}
