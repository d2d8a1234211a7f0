/*
 * Asks for a Wi-Fi or SSID password and returns it to the calling screen. OK puts the text under
 * SSID_PW with RESULT_OK. Cancel finishes without setting a result, so the caller sees
 * RESULT_CANCELED. Both buttons hide the soft keyboard first.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Content 输入wifi或者ssid的密码
 */
public class WifiPasswordActivity extends Activity implements View.OnClickListener {
	private EditText etWifiPwd;
	/**
	 * Result extra key for the entered password; NetworkActivity reads it.
	 */
	public static final String SSID_PW = "sssidPw";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifipassword);
		this.findViewById(R.id.wifipwd_cancel).setOnClickListener(this);
		this.findViewById(R.id.wifipwd_ok).setOnClickListener(this);
		etWifiPwd = this.findViewById(R.id.wifi_pwd);
	}

	@Override
	public void onClick(View v) {
		InputMethodManager inputMngr;
		switch (v.getId()) {
		case R.id.wifipwd_cancel:
			inputMngr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
			// Hides the soft keyboard before closing.
			inputMngr.hideSoftInputFromWindow(etWifiPwd.getWindowToken(), 0);
			WifiPasswordActivity.this.finish();
			break;
		case R.id.wifipwd_ok:
			inputMngr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputMngr.hideSoftInputFromWindow(etWifiPwd.getWindowToken(), 0);
			Intent data = new Intent();
			// The text is returned as typed, including an empty string.
			data.putExtra(SSID_PW, etWifiPwd.getText().toString());
			this.setResult(RESULT_OK, data);
			WifiPasswordActivity.this.finish();
			break;
		
		default:
			break;
		}
	}
	
	
}
