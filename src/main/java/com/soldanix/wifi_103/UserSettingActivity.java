/*
 * Edits a device's name and password. The Device comes from the DEVICE extra, its name fills the
 * edit field, and UserSetDao is asked for the current password. Results arrive as EventBus events
 * while the screen is started. SetPasswordEvent fills in the password, and SettingResultEvent
 * triggers a 3-second delayed dismiss followed by finishing with RESULT_OK. Apply sends pwd and
 * the edited name through UserSetDao. Restore asks for confirmation before calling restore.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldanix.bean.Device;
import com.soldanix.bean.SetPasswordEvent;
import com.soldanix.bean.SettingResultEvent;
import com.soldanix.socket.UserSetDao;
import com.soldanix.util.O;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSettingActivity extends Activity implements View.OnClickListener {
	private EditText ssidEditText;
	/**
	 * Intent extra key under which the caller passes the Device.
	 */
	protected static String DEVICE = "device";
	private Device device;
	private final int REQUEST_CODE = 101;
	private ProgressDialog progressDialog;
	private final int H_DISMISS_PROGRESS_DIALOG = 222;
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		// ### ssid
		device = (Device) getIntent().getSerializableExtra(DEVICE);
		String ssid = device.getName();
		this.ssidEditText = this.findViewById(R.id.sssid_editText);
		this.ssidEditText.setText(ssid);
		// Places the cursor after the current name.
		this.ssidEditText.setSelection(this.ssidEditText.getText().length());
		// ### listener
		findViewById(R.id.setting_apply).setOnClickListener(this);
		findViewById(R.id.user_setting_back).setOnClickListener(this);
		findViewById(R.id.change_ssidpassword_btn).setOnClickListener(this);
		findViewById(R.id.user_setting_restore).setOnClickListener(this);

		// Asks the device for its password; setPasswordEvent displays the password that comes
		// back.
		UserSetDao.instance(this, device).searchPasswd();

	}

	@Override
	public void onClick(View v) {
		UserSetDao sd;
		switch (v.getId()) {
		case R.id.change_ssidpassword_btn:
			this.startActivityForResult(new Intent(this,
					ChangeSSIDPasswordActivity.class), REQUEST_CODE);
			break;
		case R.id.setting_apply:
			this.showProgress("Setting...");
			// If no password has been reported or entered yet, pwd is still null here.
			sd = UserSetDao.instance(this, device);
			// pwd is the password the lamp reported, or the new one from the password screen.
			sd.applySetting(pwd, this.ssidEditText.getText().toString());
			break;
		case R.id.user_setting_back:
			this.finish();
			break;
		case R.id.user_setting_restore:
			this.restoreShowDialog();
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void settingResult(final SettingResultEvent event) {
		// The result itself is ignored. The handler waits 3000 ms, then closes the progress dialog
		// and finishes with RESULT_OK.
		handler.sendEmptyMessageDelayed(H_DISMISS_PROGRESS_DIALOG, 3000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed return from the password screen replaces pwd; a cancel keeps the
		// previous value.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			pwd = data.getStringExtra(ChangeSSIDPasswordActivity.SSID_PW);
			setPasswd(pwd);
			O.o("----------");
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Returns an empty RESULT_OK intent so the caller knows settings were applied.
			if (msg.what == H_DISMISS_PROGRESS_DIALOG) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				// finish and back
				Intent data = new Intent();
				UserSettingActivity.this.setResult(RESULT_OK, data);
				UserSettingActivity.this.finish();
			}
		}
	};

	private void restoreShowDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				UserSettingActivity.this);
		builder.setMessage("Are you sure restore factory settings")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								UserSettingActivity.this.showProgress("Setting...");
								UserSetDao.instance(UserSettingActivity.this,
										device).restore();
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	private void showProgress(String msg) {
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(msg);
		// Back can dismiss the dialog, but a pending H_DISMISS_PROGRESS_DIALOG message will still
		// finish the screen.
		this.progressDialog.setCancelable(true);
		this.progressDialog.show();
	}

	public void setPasswd(String passwd) {
		TextView tv = findViewById(R.id.passwd);
		tv.setText(passwd);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setPasswordEvent(final SetPasswordEvent event) {
		// A password the user has already entered wins; the reported password only fills pwd while
		// it is null.
		if (pwd == null) {
			pwd = event.getPassword();
		}
		this.setPasswd(pwd);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registering in onStart and unregistering in onStop means events posted while the screen
		// is stopped never reach it.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);		
	}

}
