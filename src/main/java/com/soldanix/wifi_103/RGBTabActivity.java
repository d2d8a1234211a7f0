/*
 * Hosts RGBActivity, SceneActivity, StyleActivity and DIYYActivity as tabs inside one TabHost and
 * switches between them from a radio group or from broadcasts. Tabs are addressed only by the tags
 * "1" to "4", so the radio handler and the receiver must use the same tag for a screen. A
 * broadcast can also close the host, as can releasing a touch on the rgb_settings button. The
 * receiver is registered in onCreate and removed in onDestroy, and the Manager's onCreate is
 * called once per host creation.
 */
package com.soldanix.wifi_103;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.soldanix.dataCenter.Manager;
import com.soldanix.util.Constant;
import com.soldanix.util.O;

public class RGBTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener, View.OnTouchListener{
    /**
     * Tab tags in the order the tabs are added in onCreate; both the radio handler and the
     * receiver select tabs by these strings.
     */
    private final String tag1 = "1";
    private final String tag2 = "2";
    private final String tag3 = "3";
    private final String tag4 = "4";
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are compared exactly. Close and ring use the "ltech" prefix; the other tab
            // actions use "litech". Senders must match each string as written.
            if (Constant.ACTION_CLOSE.equals(intent.getAction())) {
                finish();
            }else if (Constant.ACTION_RGB_RING.equals(intent.getAction())) {
                // Each tab action maps to the tag of the screen with the same role, the ring
                // action to the first tab, RGBActivity.
                getTabHost().setCurrentTabByTag(tag1);
            }else if (Constant.ACTION_RGB_SCENE.equals(intent.getAction())) {
                            O.o("-------bro   scene");
                getTabHost().setCurrentTabByTag(tag2);
            }else if (Constant.ACTION_RGB_STYLE.equals(intent.getAction())) {
                getTabHost().setCurrentTabByTag(tag3);
            }else if (Constant.ACTION_RGB_DIY.equals(intent.getAction())) {
                getTabHost().setCurrentTabByTag(tag4);
            }
        }
    };
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rgbtab);
        
        // 添加标签页
        TabHost tabHost=getTabHost();
        
        Intent intent=new Intent(this, RGBActivity.class);
        TabHost.TabSpec spec1=tabHost.newTabSpec(tag1);
        // The indicators are empty, so the built-in tab strip has no labels and the radio group in
        // the layout drives switching.
        spec1.setIndicator("");
        spec1.setContent(intent);
        tabHost.addTab(spec1);
        
        Intent intent2=new Intent(this, SceneActivity.class);
        TabHost.TabSpec spec2=tabHost.newTabSpec(tag2);
        spec2.setIndicator("");
        spec2.setContent(intent2);
        tabHost.addTab(spec2);
        
        Intent intent3=new Intent(this, StyleActivity.class);
        TabHost.TabSpec spec3=tabHost.newTabSpec(tag3);
        spec3.setIndicator("");
        spec3.setContent(intent3);
        tabHost.addTab(spec3);
        
        Intent intent4=new Intent(this, DIYYActivity.class);
        TabHost.TabSpec spec4=tabHost.newTabSpec(tag4);
        spec4.setIndicator("");
        spec4.setContent(intent4);
        tabHost.addTab(spec4);
        
        RadioGroup main=findViewById(R.id.rgb_radioGroup);
        main.setOnCheckedChangeListener(this);
        
        IntentFilter filter=new IntentFilter();
        filter.addAction(Constant.ACTION_CLOSE);
        filter.addAction(Constant.ACTION_RGB_SCENE);
        filter.addAction(Constant.ACTION_RGB_STYLE);
        filter.addAction(Constant.ACTION_RGB_RING);
        filter.addAction(Constant.ACTION_RGB_DIY);
        // Registered for exactly the five actions handled in onReceive and paired with the
        // unregisterReceiver call in onDestroy.
        registerReceiver(receiver, filter);
        
        Manager.instance(getApplicationContext()).onCreate();
        
        RadioButton backButton=findViewById(R.id.rgb_settings);
        // The button gets a touch listener rather than a click listener; onTouch below decides
        // what a touch does.
        backButton.setOnTouchListener(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        
        // Ids that match no radio button leave the current tab unchanged.
        switch (checkedId) {
        case R.id.rgb_color:
            getTabHost().setCurrentTabByTag(tag1);
            break;
        case R.id.rgb_scene:
            getTabHost().setCurrentTabByTag(tag2);
            break;
        case R.id.rgb_style:
            getTabHost().setCurrentTabByTag(tag3);
            break;
        case R.id.rgb_diy:
            getTabHost().setCurrentTabByTag(tag4);
            break;

        default:
            break;
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch event on the button, so it never becomes the checked
        // radio button; only ACTION_UP closes the host.
        if (event.getAction()==MotionEvent.ACTION_UP) {
            
            finish();
        }
        return true;
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
