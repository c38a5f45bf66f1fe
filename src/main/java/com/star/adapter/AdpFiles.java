/*
 * Shows a list of FileInfo entries as grid cells, each sized from the screen width. While there
 * are fewer than four files, a trailing cell shows an "add" picture. getView reuses each cell's
 * child views through a ViewHolder stored in the view's tag. For image files it decodes a
 * thumbnail at cell size and shows a delete button. That button's click goes to the adapter's
 * Context, which must therefore implement View.OnClickListener.
 */
package com.star.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivalio.xuechuang.R;
import com.selrivo.MyGlobal;
import com.selrivo.Util;

import java.util.ArrayList;

import org.selrivo.items.FileInfo;

public class AdpFiles extends BaseAdapter{
	private ArrayList<FileInfo> items;
	Context mContext = null;
	public int curPlayingIndex = -1;
	MyGlobal global;
	
	public AdpFiles(Context context, ArrayList<FileInfo> objects) {
		super();
		mContext = context;
		items = objects;
		global = (MyGlobal)mContext.getApplicationContext();
	}

	@Override
	public int getCount() {
		// Below four files one extra cell is counted for the add slot: 2 files give 3 cells,
		// positions 0 and 1 for files and 2 for the add slot. At four or more, only the files are
		// counted.
		if(items.size()<4){
			return (items.size()+1); // with add_image
		}else
			return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public class ViewHolder{
		LinearLayout secMain = null;
		ImageView ivMainBack = null;
		ImageView ivDelete = null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;		
		ViewHolder viewHolder;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated only when there is no recycled view; the ViewHolder tagged onto it below
			// saves repeating the findViewById lookups when the view is reused.
			v = vi.inflate(R.layout.ls_gv_file, null); 

			viewHolder = new ViewHolder();
			viewHolder.secMain = (LinearLayout) v.findViewById(R.id.secMain);	
			viewHolder.ivMainBack = (ImageView) v.findViewById(R.id.ivMainBack);
			viewHolder.ivDelete = (ImageView) v.findViewById(R.id.ivDelete);
			
			v.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) v.getTag();
		
		int width = MyGlobal.SCR_WIDTH;
		// Cell height is a quarter of the screen width after 40 dip of spacing. For example, if
		// those 40 dip come to 120 px on a 1080 px screen, each cell is (1080 - 120) / 4 = 240 px
		// high.
		width = (width - Util.convertDipToPixels(mContext, 10*4))/4;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,		  
																		 width);
		viewHolder.secMain.setLayoutParams(params);	
			
		// This position only exists when getCount added the extra slot, which happens with fewer
		// than four items.
		if(position == items.size()){ // trailing add slot
			viewHolder.ivDelete.setVisibility(View.INVISIBLE);
			viewHolder.ivMainBack.setImageResource(R.drawable.bg_add);
		}else{
			FileInfo item = items.get(position);
			if(item != null && item.fileType.equals("image")){
				viewHolder.ivDelete.setVisibility(View.VISIBLE);				

				// The thumbnail is requested at the square cell size computed above.
				Bitmap bm = com.selrivo.MyHttpConnection.getBitmapFromImageFile(item.filePath, width, width);

				viewHolder.ivMainBack.setImageBitmap(bm);
								
				// A tag such as "delete2" lets the shared click handler tell which file's button
				// was pressed.
				viewHolder.ivDelete.setTag("delete" + Integer.toString(position));
				// The cast throws ClassCastException if the Context passed to the constructor does
				// not implement View.OnClickListener.
				viewHolder.ivDelete.setOnClickListener((View.OnClickListener)mContext);
			}else{
				// A recycled cell drops the thumbnail and delete button of the file it showed before.
				viewHolder.ivDelete.setVisibility(View.INVISIBLE);
				viewHolder.ivMainBack.setImageDrawable(null);
			}
		}
		
		return v;
	}
}
