/*
 * Feeds a list of RGBColor entries to an Android grid or list, one DIYGridItem per entry. getView
 * reuses a recycled row when it gets one, keeping that row's DIYGridItem in a Holder stored as the
 * view tag, then repaints it from the colour at that position.
 */
package com.soldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.acl.wifi_103.R;
import com.soldanix.bean.RGBColor;
import com.soldanix.view.DIYGridItem;

import java.util.List;

public class DIYGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The adapter uses the caller's list directly rather than a copy, so changes to it show after
	 * notifyDataSetChanged; getCount and getItem read it as is.
	 */
	private List<RGBColor> colors;
	
	public DIYGridAdapter(Context context, List<RGBColor> colors) {
		inflater = LayoutInflater.from(context);
		this.colors = colors;
	}
	
	@Override
	public int getCount() {
		return colors.size();
	}

	@Override
	public Object getItem(int position) {
		return colors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View view = convertView;
		
		if(view == null){
			holder = new Holder();
			view = inflater.inflate(R.layout.diy_item_view, null);
			holder.color = view.findViewById(R.id.diyItem_color);
			view.setTag(holder);
		}
		// Both branches below write to the item, so a recycled view never keeps the previous
		// position's colour.
		holder = (Holder)view.getTag();
		
		RGBColor rgbColor = colors.get(position);
		if(rgbColor.isClear()){
			holder.color.clear();
		}else{
			holder.color.setColor(rgbColor.getBright(), rgbColor.getColor());
		}
		return view;
	}

	private class Holder{
		private DIYGridItem color;
	}
}
