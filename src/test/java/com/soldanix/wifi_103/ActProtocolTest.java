/*
 * Builds ActProtocol once under Robolectric's default English locale and once under the zh-rCN
 * qualifier, and checks which of the English TextView and the WebView is shown.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 19: the protocol screen shows its English text, or the bundled page in Chinese. */
@RunWith(RobolectricTestRunner.class)
public class ActProtocolTest {
    @Test
    public void englishLocaleShowsTheText() {
        // setup() runs the screen through create, start and resume, so visibility is checked in
        // its shown state.
        ActProtocol activity = Robolectric.buildActivity(ActProtocol.class).setup().get();
        TextView text = activity.findViewById(R.id.tv_protocol_en);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(activity.getString(R.string.user_protocol_en), text.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.webView).getVisibility());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseLocaleLoadsTheBundledPage() {
        ActProtocol activity = Robolectric.buildActivity(ActProtocol.class).setup().get();
        WebView page = activity.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The shadow records the last URL the WebView was told to load, and that URL must be the
        // bundled asset page.
        assertEquals("file:///android_asset/user_protocol.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_protocol_en).getVisibility());
    }
}
