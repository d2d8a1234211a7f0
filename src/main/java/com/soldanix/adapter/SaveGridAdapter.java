/*
 * Renders a grid of Light entries as named SaveItem tiles and makes one chosen tile blink.
 * setCheckedIndex records the chosen position together with the colour, brightness and dynamic
 * flag to blink with. It then calls notifyDataSetChanged, so getView redraws every tile and starts
 * or stops each one's blinking.
 */
package com.soldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.acl.wifi_103.R;
import com.soldanix.bean.Light;
import com.soldanix.view.SaveItem;

import java.util.List;

public class SaveGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<? extends Light> lights;
	/**
	 * -1 matches no position, so no tile blinks until setCheckedIndex is called.
	 */
	private int checkedIndex = -1;
	private int saveColor;
	private int saveBright;
	private boolean saveDynamic;
	
	public SaveGridAdapter(Context context, List<? extends Light> items) {
		inflater = LayoutInflater.from(context);
		lights = items;
	}
	
	@Override
	public int getCount() {
		return lights.size();
	}

	@Override
	public Object getItem(int position) {
		return lights.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = new Holder();
		// convertView is not used: every call inflates a fresh view, so the tile starts from its
		// layout defaults and only the states set below apply.
		View view = inflater.inflate(R.layout.saveitemview, null);
		holder.color = view.findViewById(R.id.saveItem_color);
		holder.name = view.findViewById(R.id.saveItem_name);
		view.setTag(holder);

		Light lightItem = lights.get(position);
		if(!lightItem.isEmpty()){
			if(lightItem.isDynamic()){
				holder.color.setDynamic(true);
			}else{
				holder.color.setColor(lightItem.getBright(), lightItem.getColor());
			}
		}
		if(lightItem.getImg()!=null){
			holder.color.setBitmap(lightItem.getImg());
		}
		// The blink uses the values passed to setCheckedIndex, not the stored Light. For example,
		// setCheckedIndex(2, Color.RED, 80, false) makes tile 2 blink red at brightness 80.
		if(checkedIndex==position){
			if(saveDynamic)
				holder.color.startBlinkDynamic();
			else
				holder.color.startBlink(saveBright, saveColor);
		}else{
			holder.color.stopBlink();
		}
		holder.name.setText(lightItem.getName());		
		
		return view;
	}

	public void setCheckedIndex(int position, int rgbcolor, int bright, boolean isDynamic){
		checkedIndex = position;
		saveColor = rgbcolor;
		saveBright = bright;
		saveDynamic = isDynamic;
		notifyDataSetChanged();
	}
	
	public int getCheckedIndex(){
		return checkedIndex;
	}
	
	private class Holder {
		SaveItem color;
		TextView name;
	}
}
