/*
 * Backs the side menu list with SideMenuObject rows, inflating side_menu_row and reusing recycled
 * views, whose tag holds a view holder. Rows with an empty title become zero-height headers, while
 * other rows show their icon. Each row's highlight strip is either colored or cleared, so a
 * recycled view does not keep a previous row's color.
 */
package com.evdenor.news.sidemenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdenor.news.R;
import com.evdenor.news.customobjects.SideMenuObject;

import java.util.ArrayList;

public class SideMenuArrayAdapter extends BaseAdapter{
	private final Context context;
	private ArrayList<SideMenuObject> values;
	 LayoutInflater inflater;

	/**
	 * The list is kept by reference, not copied, so getCount and getItem always read the caller's
	 * current contents.
	 */
	public SideMenuArrayAdapter(Context context, ArrayList newVals) {
	    super();
	    this.context = context;
	    this.values = newVals;
	    inflater = LayoutInflater.from(this.context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SideRowViewHolder srViewHolder;
		if (convertView == null) {
			// With no parent passed, layout_* attributes on the row's root are not applied.
			convertView = inflater.inflate(R.layout.side_menu_row, null);
			srViewHolder = new SideRowViewHolder();
			convertView.setTag(srViewHolder);
		} else {
			srViewHolder = (SideRowViewHolder) convertView.getTag();
		}
		
		SideMenuObject so = getItem(position);

		TextView tv = (TextView) convertView.findViewById(R.id.tvTitle);
		tv.setText(so.title);
		
		// An empty title marks a header row; a null title would throw here.
		if(so.title.equals("")){
			//make header small
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tv.getLayoutParams();
			// The cast assumes the title sits in a LinearLayout; if it has no params yet, new ones
			// are set with zero height.
			if(params==null){
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
			}else{
			params.height=0;
			}
			
		}else{
			// A recycled header row gets its title height back.
			tv.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			ivIcon.setImageResource(so.icon);
			srViewHolder.ivIcon= ivIcon;
		}
		srViewHolder.tvTitle = tv;
		
		// -1 means no highlight, which clears a recycled row's. Any other value is used as a color
		// resource id.
		if(so.highlightColor!=-1){
			RelativeLayout rlColor_highlight = (RelativeLayout) convertView.findViewById(R.id.rlColor_highlight);
			rlColor_highlight.setBackgroundColor(context.getResources().getColor(so.highlightColor));
			srViewHolder.rlSideColor = rlColor_highlight;
		}else{
			// Resource id 0 removes the strip's background entirely.
			convertView.findViewById(R.id.rlColor_highlight).setBackgroundResource(0);
		}

		return convertView;
	}


	public int getCount() {
		return values.size();
	}

	public SideMenuObject getItem(int position) {
		return values.get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is reordered.
		return position;
	}

	private class SideRowViewHolder {
		TextView tvTitle;
		ImageView ivIcon;
		RelativeLayout rlSideColor;

	}

}
