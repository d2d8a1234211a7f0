/*
 * Renders a grid of Light scenes as named SceneItem tiles and marks one of them as checked.
 * getView recycles rows through a Holder tag. From the Light at that position it writes the empty,
 * colour or dynamic state, an optional bitmap, the checked flag and the name. setCheckedIndex
 * stores the chosen position and triggers a redraw.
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
import com.soldanix.view.SceneItem;

import java.util.List;

public class SceneGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<? extends Light> lights;
	/**
	 * -1 matches no position, so no tile is checked until setCheckedIndex is called.
	 */
	private int checkedIndex = -1;
	private Context context;
	
	public SceneGridAdapter(Context context, List<? extends Light> lightList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		lights = lightList;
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

		Holder holder = null;
		View view = convertView;
		
		if(view == null){
			holder = new Holder();
			view = inflater.inflate(R.layout.scene_item_view, null);
			holder.color = view.findViewById(R.id.sceneItem_color);
			holder.name = view.findViewById(R.id.sceneItem_name);
			view.setTag(holder);
		}
		
		holder = (Holder) view.getTag();

		Light lightItem = lights.get(position);
		// setEmpty is called in both branches, so a recycled tile that last showed an empty scene
		// gets reset.
		if(lightItem.isEmpty()){
			holder.color.setEmpty(true);
		}else{
			holder.color.setEmpty(false);
			if(lightItem.isDynamic()){
				holder.color.setDynamic(true);
			}else{
				holder.color.setColor(lightItem.getBright(), lightItem.getColor());
			}
		}
		if(lightItem.getImg()!=null){
			holder.color.setBitmap(lightItem.getImg());
		}

		if(checkedIndex==position)
			holder.color.setChecked(true);
		else
			holder.color.setChecked(false);
		// The tile's tag holds its position as an Integer, so code that holds only the SceneItem
		// can read back which list position it shows.
		holder.color.setTag(position);
		
		holder.name.setText(lightItem.getName());
		
		return view;
	}

	public void setCheckedIndex(int checkedIndex){
		this.checkedIndex = checkedIndex;
		notifyDataSetChanged();// 显示更新后的ui
	}
	
	public int getCheckedIndex(){
		return checkedIndex;
	}
	
	private class Holder {
		SceneItem color;
		TextView name;
	}
}
