/*
 * Builds the rows of a category-selection dialog. Each row shows one top-level profession category
 * with an icon, its name and a nested GridView of its sub-categories backed by
 * ProfessionTypeDialogAdapter. For four known category codes the row first gets a bundled
 * drawable. When the item also has a non-blank image path, the row asks the shared
 * LruAsyncImageLoader to fetch the remote image. Tapping any sub-category cell stores the
 * enclosing category's code in CacheDataManager, marks the cell selected, dismisses the dialog
 * passed to the constructor and broadcasts "setting.profession.action" so receivers can refresh.
 */
package net.ralrivel.pinaster.function.lesson.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.lesson.dialog.LessonSelectTypeDialog;
import net.ralrivel.pinaster.function.lesson.entity.ProfessionTypeZy;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;

/**
 * 课程列表选择专业分类Adapter
 *
 */
public class LessonSelectTypeDialogTwoAdapter extends BaseAdapter{
	/**
	 * Overwritten on every getView call, so it holds the grid of the most recently built row.
	 */
	private GridView mProfessionalGridView;
	/**
	 * Positions of the last tapped sub-category cell and the one before it. They are shared by all
	 * rows, so a tap in one row's grid replaces the value set by another row.
	 */
	private int selectedProfessionIndex;
	private int preSelectedProfessionIndex;
	
	private Context _context;
	private List<ProfessionTypeZy> _items;
	private int _selectedIndex;
	private LessonSelectTypeDialog _ls;

	/**
	 * ls is the dialog that is closed after a sub-category tap.
	 */
	public LessonSelectTypeDialogTwoAdapter(Context ct, List<ProfessionTypeZy> items,int selectedIndex,LessonSelectTypeDialog ls) {
		_context = ct;
		_items = items;
		_selectedIndex = selectedIndex;
		_ls = ls;
	}

	/**
	 * ListView适配器重写
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row with no parent on every call and does not use convertView, so every
		// row gets its own grid and grid adapter.
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(_context).inflate(R.layout.select_profession_list_item_zy, null);
		ImageView img=(ImageView) rl.findViewById(R.id.profession_title_image);
        ProfessionTypeZy pf=_items.get(position);
        String url=pf.getImgPath();
        // Codes are compared by calling equals on pf.getCode(), so a null code throws here. Codes
        // other than the four listed keep the layout's default image and start no remote load.
        if(pf.getCode().equals("087")){
            // The bundled drawable is set first, so the row shows an icon even when the url is
            // null or blank, or the load fails.
            img.setImageDrawable(_context.getResources().getDrawable(R.drawable.building_project));
            if (url != null) {
                try {
                    // A url of only spaces trims to length 0 and starts no load.
                    if (url.trim().length() > 0) {
                        // The mipmap variant is cast to BitmapDrawable. If that resource is not a
                        // BitmapDrawable, the ClassCastException is caught below and the bundled
                        // icon stays.
                        LruAsyncImageLoader.getInstance().loadBitmap(url, img,(BitmapDrawable)_context.getResources().getDrawable(R.mipmap.building_project), new LruAsyncImageLoader.Callback() {
                            @Override
                            public void imageLoaded(final Bitmap bitmap, String imageUrl, final ImageView imageView) {
                                // The bitmap is applied through postDelayed on the ImageView
                                // handed back by the loader, so setImageBitmap runs from that
                                // view's message queue.
                                imageView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }, 1L);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if(pf.getCode().equals("088")){
            img.setImageDrawable(_context.getResources().getDrawable(R.drawable.professional_qualification));
            if (url != null) {
                try {
                    if (url.trim().length() > 0) {
                        LruAsyncImageLoader.getInstance().loadBitmap(url, img,(BitmapDrawable)_context.getResources().getDrawable(R.mipmap.professional_qualification), new LruAsyncImageLoader.Callback() {
                            @Override
                            public void imageLoaded(final Bitmap bitmap, String imageUrl, final ImageView imageView) {
                                imageView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }, 1L);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }else if(pf.getCode().equals("089")){
            img.setImageDrawable(_context.getResources().getDrawable(R.drawable.health_care));
            if (url != null) {
                try {
                    if (url.trim().length() > 0) {
                        LruAsyncImageLoader.getInstance().loadBitmap(url, img,(BitmapDrawable)_context.getResources().getDrawable(R.mipmap.health_care), new LruAsyncImageLoader.Callback() {
                            @Override
                            public void imageLoaded(final Bitmap bitmap, String imageUrl, final ImageView imageView) {
                                imageView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }, 1L);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
               }
        }else if(pf.getCode().equals("090")){
            img.setImageDrawable(_context.getResources().getDrawable(R.drawable.finance_economics));
            if (url != null) {
                try {
                    if (url.trim().length() > 0) {
                        LruAsyncImageLoader.getInstance().loadBitmap(url, img,(BitmapDrawable) _context.getResources().getDrawable(R.mipmap.finance_economics), new LruAsyncImageLoader.Callback() {
                            @Override
                            public void imageLoaded(final Bitmap bitmap, String imageUrl, final ImageView imageView) {
                                imageView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }, 1L);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        TextView txt0=(TextView) rl.findViewById(R.id.selectbutton_tv_item_zero);
        txt0.setText(_items.get(position).getName());
        mProfessionalGridView=(GridView)rl.findViewById(R.id.professional_type_sub_item);
        // The sub-category grid adapter is created with -1 as its selected index.
        ProfessionTypeDialogAdapter mAdapter=new ProfessionTypeDialogAdapter(_context, _items.get(position).getSubs(), -1);
        mProfessionalGridView.setAdapter(mAdapter);
        mProfessionalGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){


            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // This position is the tapped cell inside the grid, shadowing getView's row
                // position.
                preSelectedProfessionIndex = selectedProfessionIndex;
                selectedProfessionIndex = position;
                
                ProfessionTypeDialogAdapter adapter = (ProfessionTypeDialogAdapter)parent.getAdapter();
                // pf is the row's category captured from getView, so the stored code belongs to
                // the parent category, not the tapped sub-category. For example, tapping any cell
                // under code "088" stores "088".
                String categoryCode = pf.getCode();
                CacheDataManager.getInstance().setCategoryCode(categoryCode);
                adapter.setSelectedItem(position);
                // The dialog is dismissed and the code cached before the broadcast is sent.
                _ls.dismiss();
                //发送广播，更新UI
                Intent broadIntent = new Intent();
                broadIntent.setAction("setting.profession.action");
                _context.sendBroadcast(broadIntent);
            }
            
        });
		return rl;
	}

	@Override
	public int getCount() {
		return _items.size();
	}

	@Override
	public Object getItem(int position) {
		return _items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the index and calls notifyDataSetChanged, so the dialog's list rebuilds every row.
	 */
	public void setSelectedItem(int position) {
		_selectedIndex = position;
		notifyDataSetChanged();
	}

	
}
