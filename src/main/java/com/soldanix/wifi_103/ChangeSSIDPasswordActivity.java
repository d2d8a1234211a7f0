/*
 * Collects a new password twice and hands it back to the caller. A shared TextWatcher enables the
 * OK button, shown in dark sky blue, only while both fields hold at least 8 characters or both are
 * empty, and greys it out otherwise. On OK the two entries must match and pass
 * UtilWifi102.isPasswordLegal, and then the password is returned under SSID_PW with RESULT_OK.
 * Cancel finishes without setting a result.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.acl.wifi_103.R;
import com.soldanix.util.UtilWifi102;

public class ChangeSSIDPasswordActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Intent extra key under which the password is returned to the caller.
	 */
	public static final String SSID_PW = "sssidPw";
	private EditText ssidPw;
	private EditText ssidPwAgain;
	private LinearLayout ok;
	private TextView okText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_user_setting);
		findViewById(R.id.ssid_cancel).setOnClickListener(this);
		ok = findViewById(R.id.ssid_ok);
		ok.setOnClickListener(this);
		// OK starts disabled and grey; the check below re-enables it when both fields begin empty.
		ok.setClickable(false);
		okText = findViewById(R.id.ssid_ok_text);
		okText.setTextColor(Color.GRAY);
		ssidPw = findViewById(R.id.ssid_password);
		ssidPwAgain = findViewById(R.id.ssid_password_again);
		ssidPw.addTextChangedListener(textWatcher);
		ssidPwAgain.addTextChangedListener(textWatcher);
		// The watcher runs only on edits, so the initial state is evaluated here once; both fields
		// empty counts as acceptable, as in the watcher's second branch.
		if (TextUtils.isEmpty(ssidPw.getText().toString())
				&& TextUtils.isEmpty(ssidPwAgain.getText().toString())) {
			okText.setTextColor(getResources().getColor(R.color.darkskyblue));
			ok.setClickable(true);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only lengths are checked, not equality. "abcdefgh" and "12345678" enable OK, and the
			// mismatch is caught on click, while "abcdefgh" with "abc" greys OK out.
			if (ssidPw.getText().toString().length() >= 8
					&& ssidPwAgain.getText().toString().length() >= 8) {
				okText.setTextColor(getResources().getColor(
						R.color.darkskyblue));
				ok.setClickable(true);
			} else if (TextUtils.isEmpty(ssidPw.getText().toString()) && TextUtils.isEmpty(ssidPwAgain.getText().toString())) {
				okText.setTextColor(getResources().getColor(
						R.color.darkskyblue));
				ok.setClickable(true);
			} else {
				okText.setTextColor(Color.GRAY);
				ok.setClickable(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ssid_cancel:
			InputMethodManager imm0 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard with HIDE_NOT_ALWAYS before leaving.
			imm0.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.ssid_ok:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			String pw = ssidPw.getText().toString();
			String pw1 = ssidPwAgain.getText().toString();
			// On a mismatch the dialog is shown, and the activity stays open with both entries
			// kept.
			if (!pw.equals(pw1)) {
				errorShowDialog("Password not match!");
				return;
			}
			
			// Input with both fields empty also reaches this check, since two empty strings are
			// equal.
			if(!UtilWifi102.isPasswordLegal(pw1)) {
				Toast.makeText(this, "By the Numbers 0 to 9, the letters a-z,A-Z to make up!", Toast.LENGTH_SHORT).show();
				return;
			}

			Intent data = new Intent();
			data.putExtra(SSID_PW, ssidPw.getText().toString());
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	private void errorShowDialog(String message) {
		final AlertDialog.Builder b = new AlertDialog.Builder(this);
		// Back and outside taps cannot cancel the dialog; Yes only dismisses it.
		b.setMessage(message).setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = b.create();
		alert.show();
	}
}
