/*
 * Lists ZiYuanInfo resource files, each row showing an icon picked from the file's format and its
 * resource name. A tap opens the file. The icon is chosen by an ordered chain of checks on
 * getFileFormat(). The click handler passes the local save path, the file's URL and name, and its
 * FileTypeEnum value to OpenFilesUtil.
 */
package net.ralrivel.wepass.function.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.live.pojo.ZiYuanInfo;

import java.util.List;

import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.FileTypeEnum;
import net.ralrivel.wepass.utils.OpenFilesUtil;

public class MyPicListViewAdapter extends BaseAdapter {
    private Context context;
    private List<ZiYuanInfo> list;


    public MyPicListViewAdapter(Context context,List<ZiYuanInfo> list) {
        super();
        this.context = context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Final so the per-row click listener below can capture it.
        final ZiYuanInfo mZiYuanInfo=list.get(position);

        if (convertView == null) {
            holder=new ViewHolder();

            // Inflated against parent with attachToRoot false, so the row gets the parent's layout
            // params without being added to it.
            convertView=LayoutInflater.from(context).inflate(R.layout.lv_pic_view, parent, false);

            holder.picImg = (ImageView) convertView.findViewById(R.id.pic_img);
            holder.fileName=(TextView) convertView.findViewById(R.id.file_name);
            holder.openFile=(TextView) convertView.findViewById(R.id.open_file);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The first match wins. docx, pdf and ppt need an exact match, while xls, rar, jpg or png,
        // txt and zip only need to appear in the string. For example, "xlsx" contains "xls" and
        // gets the spreadsheet icon, while "pptx" matches nothing and falls to the doc icon, as
        // does "doc".
        if(mZiYuanInfo.getFileFormat().equals("docx")){
        	holder.picImg.setBackgroundResource(R.drawable.doc);
        }else if(mZiYuanInfo.getFileFormat().equals("pdf")){
        	holder.picImg.setBackgroundResource(R.drawable.pdf);
        }else if(mZiYuanInfo.getFileFormat().equals("ppt")){
        	holder.picImg.setBackgroundResource(R.drawable.ppt);
        }else if(mZiYuanInfo.getFileFormat().contains("xls")){
        	holder.picImg.setBackgroundResource(R.drawable.xls);
        }else if(mZiYuanInfo.getFileFormat().contains("rar")){
        	holder.picImg.setBackgroundResource(R.drawable.rar);
        }else if(mZiYuanInfo.getFileFormat().contains("jpg") || mZiYuanInfo.getFileFormat().contains("png")){
        	holder.picImg.setBackgroundResource(R.drawable.pic);
        }else if(mZiYuanInfo.getFileFormat().contains("txt")){
        	holder.picImg.setBackgroundResource(R.drawable.txt);
        }else if(mZiYuanInfo.getFileFormat().contains("zip")){
        	holder.picImg.setBackgroundResource(R.drawable.zip);
        }else{
        	holder.picImg.setBackgroundResource(R.drawable.doc);
        }


        holder.fileName.setText(mZiYuanInfo.getResourceName());
        // A new listener is set on every bind, so a recycled row opens its current entry's file
        // and not the file it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type value comes from FileTypeEnum.parseFromLabel applied to the raw format
                // string.
                OpenFilesUtil.openFile(context, Configs.DATABASE_LOCAL_FILES_SAVE_PATH, mZiYuanInfo.getUrl(),mZiYuanInfo.getResourceName(), FileTypeEnum.parseFromLabel(mZiYuanInfo.getFileFormat()).getValue());
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public TextView fileName;
        public ImageView picImg;
        public TextView openFile;
    }

}
