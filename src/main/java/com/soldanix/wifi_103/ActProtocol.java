/*
 * Shows a user protocol screen. When UtilOther.isChina reports true for the resources, it loads a
 * bundled HTML page into a WebView with JavaScript on; otherwise it reveals an English TextView.
 * The WebView is destroyed with the activity.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.soldanix.util.UtilOther;

public class ActProtocol extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_privacy_protocol);
		((TextView)findViewById(R.id.tv_protocol_en)).setMovementMethod(ScrollingMovementMethod.getInstance());
		setTitleView();

		webView=findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		if (UtilOther.isChina(getResources())){
			webView.loadUrl("file:///android_asset/user_protocol.html");
			webView.setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.tv_protocol_en).setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs whether or not the page was loaded, releasing the WebView's resources.
		webView.destroy();
	}

	public void setTitleView() {

	}

}
