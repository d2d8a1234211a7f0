/*
 * Lets the user pick a router for the lamp from a list, or put the lamp back on its own access
 * point. The same wifiCells list is handed to both NetworkDao and NetsAdapter; this screen never
 * adds rows itself and, on a WifiTabResultEvent, only asks the adapter to redraw. A tapped row is
 * sent at once when open, or after WifiPasswordActivity returns a password, with the row index
 * held in position across that round trip. Events reach this screen only between onStart and
 * onStop.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soldanix.adapter.NetsAdapter;
import com.soldanix.bean.Device;
import com.soldanix.bean.RebootResultEvent;
import com.soldanix.bean.WifiCell;
import com.soldanix.bean.WifiTabResultEvent;
import com.soldanix.socket.NetworkDao;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the routers a lamp sees and joins it to one, or puts it back in AP mode. Extras: "ip" the
 * lamp's address, "mac" the router it is joined to, "ssid" its AP name. Returns RESULT_OK with
 * "ssid" once the lamp has taken the setting.
 */
public class NetworkActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final int REQUEST_PASSWORD = 100;

	/**
	 * Must stay this one instance: the DAO and the adapter both hold it, so assigning a new list
	 * would leave them on different lists.
	 */
	private List<WifiCell> wifiCells = new ArrayList<WifiCell>();
	private NetsAdapter netsAdapter;
	private NetworkDao networkDao;
	/**
	 * The row tapped last. It is read back in onActivityResult because the password screen's
	 * result carries only the password.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network);
		Device device = new Device(getIntent().getStringExtra("ip"), getIntent().getStringExtra("ssid"));
		networkDao = NetworkDao.instance(this, wifiCells, device);
		netsAdapter = new NetsAdapter(this, wifiCells);
		ListView listView = findViewById(R.id.network_list);
		listView.setAdapter(netsAdapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.network_back).setOnClickListener(this);
		findViewById(R.id.network_ap).setOnClickListener(this);
		// Starts the search with the "mac" extra. The list is redrawn only when a
		// WifiTabResultEvent arrives.
		networkDao.searchWifiTab(getIntent().getStringExtra("mac"));
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * MAIN makes EventBus deliver on the UI thread, so an event posted from a background thread
	 * can still touch the adapter.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void wifiTabResult(WifiTabResultEvent event) {
		netsAdapter.notifyDataSetChanged();
	}

	/**
	 * Whatever action led here, the screen ends with RESULT_OK and the ssid taken from the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void rebootResult(RebootResultEvent event) {
		Intent data = new Intent();
		data.putExtra("ssid", event.getSsid());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.position = position;
		// isOpen() is true for a router without a cipher, which needs no password.
		if (wifiCells.get(position).isOpen()) {
			networkDao.sendNoPassword(position);
		} else {
			startActivityForResult(new Intent(this, WifiPasswordActivity.class), REQUEST_PASSWORD);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PASSWORD && resultCode == RESULT_OK) {
			// A cancelled password screen sends nothing and leaves position as it was.
			networkDao.sendHavePassword(position, data.getStringExtra(WifiPasswordActivity.SSID_PW));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.network_back:
			finish();
			break;
		case R.id.network_ap:
			networkDao.reboot();
			break;
		}
	}
}
