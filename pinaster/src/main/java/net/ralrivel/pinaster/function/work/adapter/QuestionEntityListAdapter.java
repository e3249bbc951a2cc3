/*
 * Binds a list of QuestionEntity items to list rows, each showing the item's name and an
 * answered-over-total count with the first number coloured through HTML markup. The adapter keeps
 * the caller's list by reference, so appendList and outside changes to that list both change what
 * getCount and getView report.
 */
package net.ralrivel.pinaster.function.work.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.widget.treeview.view.TreeViewDivider;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.entity.QuestionEntity;

public class QuestionEntityListAdapter extends BaseAdapter {

    private List<QuestionEntity>   mList    = null;
    private Context              mContext = null;

    public QuestionEntityListAdapter(Context context, List<QuestionEntity> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Adds the items to the end of the list held by reference, which also grows the list passed to
     * the constructor; a null argument adds nothing.
     */
    public void appendList(List<QuestionEntity> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public QuestionEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        QuestionEntity mQuestionEntity = mList.get(position);

        ViewHolder holder = null;
        // A recycled row is reused only if it carries a ViewHolder tag; otherwise a fresh row is
        // inflated, and its child views are looked up once and cached in the tag.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder == null) {
            convertView = View.inflate(mContext, R.layout.layout_selectable_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.tvValue = (TextView) convertView.findViewById(R.id.node_value);

            holder.divider = (TreeViewDivider) convertView.findViewById(R.id.divider);

            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
        }

        holder.tvValue.setText(mQuestionEntity.getName());
        // With answer count 3 and question count 10 the text reads 3/10, and only the 3 takes the
        // markup colour.
        holder.tvNum.setText(Html.fromHtml("<font color=\"#FF7B3C\">"+mQuestionEntity.getAnswerNum()+"</font>/"+mQuestionEntity.getQuestionNum()));

        return convertView;
    }

    static class ViewHolder {
        TextView tvValue;
        TextView tvNum;

        TreeViewDivider divider;

    }
}
