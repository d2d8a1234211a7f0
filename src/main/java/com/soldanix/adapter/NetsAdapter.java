/*
 * Shows a list of WifiCell scan results, one row per network, built from the network_item layout.
 * Rows are recycled through a Holder stored as the view tag. Each call writes the SSID, the lock
 * icon and the selection mark from the cell at that position.
 */
package com.soldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.acl.wifi_103.R;
import com.soldanix.bean.WifiCell;

import java.util.List;

public class NetsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The adapter uses the caller's list directly, so getCount and getItem see later changes to it
	 * and it must not be null.
	 */
	private List<WifiCell> wifiCells;
	
	public NetsAdapter(Context context ,List<WifiCell> wifiCells) {
		inflater = LayoutInflater.from(context);
		this.wifiCells = wifiCells;
	}
	
	@Override
	public int getCount() {
		return wifiCells.size();
	}
	
	@Override
	public Object getItem(int position) {
		return wifiCells.get(position);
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
			view = inflater.inflate(R.layout.network_item, null);
			holder.selImg = view.findViewById(R.id.netItem_selImg);
			holder.nameText = view.findViewById(R.id.netItem_name);
			holder.pwdImg = view.findViewById(R.id.netItem_pwd);
			holder.wifiImg = view.findViewById(R.id.netItem_wifi);
			
			view.setTag(holder);
		}
		// The holder comes from the tag whether the view was just inflated or recycled, because
		// the inflate branch stores it there first.
		holder = (Holder)view.getTag();
		WifiCell wifiCell = wifiCells.get(position);
		holder.nameText.setText(wifiCell.getSsid());
		// pwdImg is hidden when isOpen() is true. That happens when getSecurityType() finds no
		// cipher marker and returns "NONE".
		if(wifiCell.isOpen()){
			holder.pwdImg.setVisibility(View.INVISIBLE);
		}else{
			holder.pwdImg.setVisibility(View.VISIBLE);
		}
		// Visibility is set in both branches, so a recycled row that showed the current network
		// does not keep its mark.
		if(wifiCell.isCurrentNet()){
			holder.selImg.setVisibility(View.VISIBLE);
		}else{
			holder.selImg.setVisibility(View.INVISIBLE);
		}
		return view;
	}
	
	private class Holder{
		ImageView selImg;
		TextView nameText;
		ImageView pwdImg;
		ImageView wifiImg;
	}
}
