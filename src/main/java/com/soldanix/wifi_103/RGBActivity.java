/*
 * Shows an RGB colour picker that keeps one Light object as its shared state and sends it to the
 * device through the Manager whenever colour, brightness or the on/off switch changes. The ring
 * plate, the three numeric edit boxes and the three rectangular channel sliders each write into
 * that light, then mirror the new value into the other controls and the preview. Setup runs in two
 * steps: onCreate wires views and listeners, then a handler message posted 100 ms later loads the
 * light from the Manager and fills the controls. onPause hands the light back to the Manager, and
 * onResume reloads it when returning from the edit screen.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.Constant;
import com.soldanix.view.CircleColorView;
import com.soldanix.view.ColorEditView;
import com.soldanix.view.ColorPlate;
import com.soldanix.view.RectColorPlate;
import com.soldanix.view.RingPlate;

/**
 * onClick is the only input handler implemented directly; the other listeners are instance fields,
 * so they already exist when onCreate passes them to the views.
 */
public class RGBActivity extends Activity implements View.OnClickListener {
    /** 初始化色盘的handler消息 */
    private static final int HANDLER_INIT_PLATE = 0;

    /** 显示wifi提示对话框的id */
    private static final int DIALOG_WIFI_TIPS = 0;
    
    /** 颜色盘对象 */
    private RingPlate colorPlate;
    /** 预览条 */
    private CircleColorView preview;
    /** r编辑框 */
    private ColorEditView rgbRView;
    /** g编辑框 */
    private ColorEditView rgbGView;
    /** b编辑框 */
    private ColorEditView rgbBView;
    /** 亮度条提示文本 */
    private TextView brightView;
    /** 亮度条 */
    private SeekBar brightBar;
    /** 设备开关选中框 */
    private CheckBox switchBox;
    /** 当前灯信息 */
    private Light light;
    /** 数据中心 */
    private Manager manager;
    /** 当前设备 */
    private DeviceType device;
    
    /** R通道编辑菜单 */
    private RectColorPlate rPlateRect;
    /** G通道编辑菜单 */
    private RectColorPlate gPlateRect;
    /** B通道编辑菜单 */
    private RectColorPlate bPlateRect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rgb);

        // 获取manager
        manager = Manager.instance(getApplication());
        // 光控点
        light = new Light().initRGBLight(Color.WHITE);
        // Brightness is held apart from the colour and starts at 255, the largest 8-bit value,
        // which the rect listeners later pack into the colour's alpha.
        light.setBright(255);

        //初始化颜色盘
        colorPlate = findViewById(R.id.rgb_plate);

        // r
        rPlateRect = findViewById(R.id.rgbEdit_r);
        // The rect sliders start at 255 to match the white placeholder light and stay hidden until
        // edit() swaps them in for the ring plate; PlateHandler later moves them to the real
        // light's channel values.
        rPlateRect.setPlateBackground(0xBBEE0000);
        rPlateRect.setColorProcess(255);
        rPlateRect.setVisibility(View.GONE);
        // g
        gPlateRect = findViewById(R.id.rgbEdit_g);
        gPlateRect.setPlateBackground(0xBB00EE00);
        gPlateRect.setColorProcess(255);
        gPlateRect.setVisibility(View.GONE);
        // b
        bPlateRect = findViewById(R.id.rgbEdit_b);
        bPlateRect.setPlateBackground(0xBB0033AA);
        bPlateRect.setColorProcess(255);
        bPlateRect.setVisibility(View.GONE);

        preview = findViewById(R.id.rgb_preview);
        preview.setForeground(R.drawable.bound3);
        
        //RGB编辑
        LinearLayout wrap = findViewById(R.id.rgbText);
        // All three edit boxes share one change listener, which tells the channels apart by view
        // id, and one touch listener that puts all three into edit mode together.
        rgbRView = wrap.findViewById(R.id.colorPlate_rgb_r);
        rgbRView.setOnColorEditChangeListener(colorEditChangeListener);
        rgbRView.setOnTouchListener(editTouchListener);
        
        rgbGView = wrap.findViewById(R.id.colorPlate_rgb_g);
        rgbGView.setOnColorEditChangeListener(colorEditChangeListener);
        rgbGView.setOnTouchListener(editTouchListener);
        
        rgbBView = wrap.findViewById(R.id.colorPlate_rgb_b);
        rgbBView.setOnColorEditChangeListener(colorEditChangeListener);
        rgbBView.setOnTouchListener(editTouchListener);
        
        brightView = findViewById(R.id.rgb_barText);
        brightBar = findViewById(R.id.rgb_bar);
        switchBox = findViewById(R.id.rgb_switch);
        switchBox.setOnCheckedChangeListener(switchBoxChangeListener);

        // rgb_switch gets both a click listener and the checked-change listener; onClick has no
        // case for it, so only the checked-change path sends anything.
        findViewById(R.id.rgb_edit).setOnClickListener(this);
        findViewById(R.id.rgb_save).setOnClickListener(this);
        findViewById(R.id.rgb_switch).setOnClickListener(this);
        colorPlate.setOnColorChangedListener(colorChangedListener);
        brightBar.setOnSeekBarChangeListener(seekBarChangeListener);

        // 检查wifi并初始化色盘
        checkWifi();
    }

    /**
     * 实时保存界面数据
     */
    @Override
    protected void onPause() {
        // The light is handed to the Manager as the temp light on every pause, which is what
        // onResume reads back with getTempLight.
        super.onPause();
        // 保存当前光控点数据
        manager.setTempLight(light);
        // 保存半径
        if (manager.getCurrentDevice() == DeviceType.CT
                || manager.getCurrentDevice() == DeviceType.DIM) {
            // The touch radius is saved only when the Manager's current device is CT or DIM.
            manager.saveRadius(this, colorPlate.getTouchRadius());
        }
    }

    /**
     * 恢复数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 从编辑处返回，如当前设备正确，则显示已保存的光控点
        if (manager.isFromEdit() && device == DeviceType.RGB) {
            // device is assigned only in PlateHandler, so before that message has run this branch
            // is skipped even when returning from edit.
            light = manager.getTempLight();
            reshowLight(light);
            // The plate colour is set after reshowLight fills the preview, bar and edit boxes; the
            // rect sliders are not updated on this path.
            colorPlate.setColor(light.getColor());
        }
        // 初始化当前开关状态
        manager.setWaiting(true);
        // The waiting flag is raised only while setChecked runs; setChecked calls
        // switchBoxChangeListener synchronously when the state actually changes, and that listener
        // sends the light with the new state.
        switchBox.setChecked(manager.isOpen());
        manager.setWaiting(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 重新显示灯信息
     * 
     * @param light 当前灯
     */
    private void reshowLight(Light light) {

        // Splits the stored colour into 8-bit channels, e.g. 0xFF8000 gives r=255, g=128, b=0, and
        // pushes them with the brightness to the preview, bar and text boxes; the ring plate and
        // rect sliders are left as they are.
        int color = light.getColor();
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        preview.setColor(light.getBright(), r, g, b);

        brightBar.setProgress(light.getBright());
        // 显示r g b的值
        rgbRView.setText(String.valueOf(r));
        rgbGView.setText(String.valueOf(g));
        rgbBView.setText(String.valueOf(b));
    }

    /**
     * 检查wifi
     */
    private void checkWifi() {
        if (!manager.isWifiOK(this)) {
            // The warning dialog does not hold up setup, because the plate message below is posted
            // whether or not WiFi is OK; showDialog builds the dialog through onCreateDialog the
            // first time this id is used.
            showDialog(DIALOG_WIFI_TIPS);
        }
        //发送一个系统handler
        new PlateHandler().sendEmptyMessageDelayed(HANDLER_INIT_PLATE, 100);
    }

    /**
     * 初始化颜色盘
     * 
     * @param colorPlate 颜色盘
     * @param device 当前设备
     */
    private void initColorPlate(RingPlate colorPlate, DeviceType device) {
        // Loads the colour image into the ring, selects the light's colour on it, then refreshes
        // the preview, bar and edit boxes through reshowLight.
        colorPlate.setPlate(R.drawable.color_big);
        colorPlate.setColor(light.getColor());
        // 显示当前颜色
        reshowLight(light);
    }

    @Override
    public void onClick(View v) {
        // Only the edit and save buttons have a case; any other id does nothing.
        switch (v.getId()) {
        case R.id.rgb_edit:
            edit();
            break;
        case R.id.rgb_save:
            save();
            break;
        }
    }

    /**
     * 编辑，扩大编辑界面
     */
    private void edit() {
        // Toggles between the ring plate and the three channel sliders by whether the ring is
        // shown; isShown also requires every ancestor to be visible, so a hidden parent makes this
        // branch show the ring.
        if (colorPlate.isShown()) {
            colorPlate.setVisibility(View.GONE);
            rPlateRect.setVisibility(View.VISIBLE);
            gPlateRect.setVisibility(View.VISIBLE);
            bPlateRect.setVisibility(View.VISIBLE);
        } else {
            colorPlate.setVisibility(View.VISIBLE);
            rPlateRect.setVisibility(View.GONE);
            gPlateRect.setVisibility(View.GONE);
            bPlateRect.setVisibility(View.GONE);
        }

    }

    /**
     * 保存
     */
    private void save() {
        Intent intent = new Intent(this, SaveActivity.class);
        Bundle bundle = new Bundle();
        // The light is passed as a Serializable extra under LIGHT_SAVE; the receiving screen must
        // read the same key.
        bundle.putSerializable(SaveActivity.LIGHT_SAVE, light);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_WIFI_TIPS:
            // OK opens the system wireless settings; Cancel has a null listener and only dismisses
            // the dialog.
            return new AlertDialog.Builder(this).setMessage(R.string.wifi_tips)
                    .setPositiveButton(R.string.ok, dialogOKClickListener)
                    .setNegativeButton(R.string.cancel, null).create();
        }
        // Ids other than DIALOG_WIFI_TIPS fall through to the base implementation.
        return super.onCreateDialog(id);
    }

    /**
     * 系统handler，用于初始化颜色盘
     */
    private class PlateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The waiting flag is held for the whole fill-in, which covers the setText, setColor
            // and setProgress calls below whose listeners may send light data.
            manager.setWaiting(true);
            // 获取当前设备和需要显示的灯的值
            device = manager.getCurrentDevice();

            // The ring light is taken once: it is read and then cleared in the Manager, so a later
            // message finds null and falls back to the defaults below.
            light = manager.getRingLight();
            manager.setRingLight(null);
            // 当前灯信息为空，则使用默认值
            if (light == null) {
            	// Defaults by device: RGB starts white, CT is built from 0 and 255, and any other
            	// device, null included, becomes dim 255; every default gets brightness 255.
            	if (device==DeviceType.RGB) {
                	light = new Light().initRGBLight(Color.WHITE);
                }
            	else if (device==DeviceType.CT) {
            		light = new Light().initCTLight(0, 255);
				}
            	else {//dim
            		light = new Light().initDimLight(255);
				}
                light.setBright(255);
            }
            
            int color=light.getColor();
            
            // Text boxes and rect sliders take the light's channels before rListener, gListener
            // and bListener are attached at the end, so none of those three runs for these initial
            // values.
            rgbRView.setText(String.valueOf(Color.red(color)));
            rgbBView.setText(String.valueOf(Color.blue(color)));
            rgbGView.setText(String.valueOf(Color.green(color)));
            rPlateRect.setColorProcess(Color.red(color));
            gPlateRect.setColorProcess(Color.green(color));
            bPlateRect.setColorProcess(Color.blue(color));

            // 初始化色盘
            initColorPlate(colorPlate, device);
            // 设置亮度进度
            int progress = light.getBright();
            // A stored brightness below BRIGHT_MIN is shown as BRIGHT_MIN; setProgress calls
            // seekBarChangeListener with fromUser false when the value changes, and that listener
            // clamps the same way and writes the value back into light.
            if (progress < Constant.BRIGHT_MIN) {
                brightBar.setProgress(Constant.BRIGHT_MIN);
            } else {
                brightBar.setProgress(progress);
            }
            // 监听器
            rPlateRect.setOnColorChangedListener(rListener);
            gPlateRect.setOnColorChangedListener(gListener);
            bPlateRect.setOnColorChangedListener(bListener);

            manager.setWaiting(false);
        }
    }

    /**
     * 编辑框触摸监听器，进入编辑状态
     */
    private View.OnTouchListener editTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch on any of the three boxes marks all three as being edited; returning false
            // lets the touched view go on handling the event itself.
            rgbRView.setInEdit(true);
            rgbGView.setInEdit(true);
            rgbBView.setInEdit(true);
            return false;
        }
    };
    
    /**
     * 编辑框数值改变监听器
     */
    private ColorEditView.OnColorEditChangeListener colorEditChangeListener  = new ColorEditView.OnColorEditChangeListener() {

		// value is the new value of the edited channel; the other two channels are read from the
		// light's current color.
		@Override
		public void onColorChange(View v,int value) {
			// 灯信息
            int cl = light.getColor();// 用来获取未改变的颜色
            // Only the edited channel is replaced, e.g. colour 0xFF8000 with value 64 from the G
            // box gives Color.rgb(255, 64, 0); Color.rgb stores the colour fully opaque, while the
            // preview gets the brightness as alpha through Color.argb.
            int r = Color.red(cl);
            int g = Color.green(cl);
            int b = Color.blue(cl);

            // After any branch the ring thumb is hidden and the light is sent with the Manager's
            // current open and play flags, unlike the ring and brightness paths, which always send
            // open and play as true.
            if (v.getId() == R.id.colorPlate_rgb_r) {
            	r = value;
            	light.setColor(Color.rgb(r, g, b));
            	preview.setColor(Color.argb(light.getBright(), r, g, b));
            	// 同步色块
                rPlateRect.setColorProcess(r);
			}
            else if (v.getId()==R.id.colorPlate_rgb_g) {
            	g = value;
            	light.setColor(Color.rgb(r, g, b));
            	preview.setColor(Color.argb(light.getBright(), r, g, b));
            	// 同步色块
                gPlateRect.setColorProcess(g);
			}
            else {
            	// Any view id other than the R and G boxes is handled as the B box.
            	b = value;
            	light.setColor(Color.rgb(r, g, b));
            	preview.setColor(Color.argb(light.getBright(), r, g, b));
            	// 同步色块
                bPlateRect.setColorProcess(b);
			}
            // 防止操作重叠
            colorPlate.dismissThumb();
            // 发送数据
            manager.sendLight(light, manager.isOpen(), manager.isPlay());
		}
	};

    /**
     * 颜色盘颜色监听器
     */
    private ColorPlate.OnColorChangedListener colorChangedListener = new ColorPlate.OnColorChangedListener() {

        @Override
        public void colorChanged(View v, int color) {// 用不着alpha
            // 颜色
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            preview.setColor(light.getBright(), r, g, b);
            rgbRView.setText(String.valueOf(r));
            rgbGView.setText(String.valueOf(g));
            rgbBView.setText(String.valueOf(b));
            
            //同步色块
            rPlateRect.setColorProcess(r);
            gPlateRect.setColorProcess(g);
            bPlateRect.setColorProcess(b);

            // The ring colour is stored as passed, alpha included, after the text boxes, sliders
            // and preview have been synced from it.
            light.setColor(color);
            // 发送数据
            if (!switchBox.isChecked()) {
                // Turning the switch on fires switchBoxChangeListener, which sends
                // sendLight(light, true, true), the same call as the else branch, so either branch
                // sends the light once.
                switchBox.setChecked(true);
            }
            else {
			
            	manager.sendLight(light, true, true);
			}
            
            // Shows the ring thumb again, which the edit boxes and sliders hide, and takes all
            // three boxes out of edit mode.
            colorPlate.showThumb();
            
            rgbRView.setInEdit(false);
            rgbGView.setInEdit(false);
            rgbBView.setInEdit(false);
        }
    };

    /**
     * RECT 编辑界面r通道颜色监听器
     */
    private ColorPlate.OnColorChangedListener rListener = new ColorPlate.OnColorChangedListener() {

        @Override
        public void colorChanged(View v, int value) {
        	// The slider value goes into the slider, the R box text and the red channel, with
        	// brightness packed into the alpha; e.g. bright 200 and value 10 on colour 0x8040FF
        	// give 0xC80A40FF.
        	rPlateRect.setValue(value);
        	rgbRView.setText(""+value);
        	
            int cl = light.getColor();
            int r=value;
            int g = Color.green(cl);
            int b = Color.blue(cl);

            int color = Color.argb(light.getBright(), r, g, b);

            // 保存到灯信息
            light.setColor(color);
            // 预览
            preview.setColor(color);

            // The ring thumb is hidden only while the rect editors are showing, which this, the G
            // and the B listener all test through rPlateRect.
            if (rPlateRect.isShown()) {
                colorPlate.dismissThumb();// 防止手势重合
            }
            // 发送数据
            manager.sendLight(light, manager.isOpen(), manager.isPlay());
        }

    };

    /**
     * RECT 编辑界面g通道颜色监听器
     */
    private ColorPlate.OnColorChangedListener gListener = new ColorPlate.OnColorChangedListener() {
        @Override
        public void colorChanged(View v, int value) {
        	// Same steps as rListener with only green replaced.
        	gPlateRect.setValue(value);
        	rgbGView.setText(""+value);
            // 灯信息
            int cl = light.getColor();
            int r = Color.red(cl);
            int g = value;// 只是g替换
            int b = Color.blue(cl);

            int color = Color.argb(light.getBright(), r, g, b);

            // 保存到灯信息
            light.setColor(color);
            // 预览
            preview.setColor(color);
            if (rPlateRect.isShown()) {
                colorPlate.dismissThumb();// 防止手势重合
            }
            // 发送
            manager.sendLight(light, manager.isOpen(), manager.isPlay());
        }
    };

    /**
     * RECT 编辑界面b通道颜色监听器
     */
    private ColorPlate.OnColorChangedListener bListener = new ColorPlate.OnColorChangedListener() {
        @Override
        public void colorChanged(View v, int value) {

        	// Same steps as rListener with only blue replaced; the preview takes the packed
        	// colour, so its alpha is the brightness.
        	bPlateRect.setValue(value);
        	rgbBView.setText(""+value);
            // 获取所有颜色
            int cl = light.getColor();
            int r =  Color.red(cl);
            int g = Color.green(cl);
            int b = value;// 只是b替换

            int color = Color.argb(light.getBright(), r, g, b);

            // 保存到灯信息
            light.setColor(color);
            // 预览
            preview.setColor(color);

            if (rPlateRect.isShown()) {
                colorPlate.dismissThumb();// 防止手势重合
            }
            // 发送
            manager.sendLight(light, manager.isOpen(), manager.isPlay());
        }
    };

    /**
     * 亮度条拖动事件监听器
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releasing the bar sends the light once more with open and play forced on, whatever
            // the switch shows.
            manager.sendLight(light, true, true);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            // 显示亮度
            progress = Math.max(progress, Constant.BRIGHT_MIN);
            // The progress, raised to BRIGHT_MIN if below it, is shown through
            // BrightUtil.convert100, stored as the light's brightness and used as the preview
            // alpha.
            brightView.setText(String.valueOf(BrightUtil.convert100(progress)));
            // 保存
            light.setBright(progress);
            preview.setAlpha(progress);
            // 发送
            if (!switchBox.isChecked()) {
                // With the switch off, checking it sends through switchBoxChangeListener; with it
                // on, only drags by the user send here, so setProgress from code (fromUser false)
                // does not.
                switchBox.setChecked(true);// 手动打开
            } else if (fromUser) {// fromUser防止重叠
                manager.sendLight(light, true, true);
            }
            colorPlate.showThumb();
            
            rgbRView.setInEdit(false);
            rgbGView.setInEdit(false);
            rgbBView.setInEdit(false);
        }
    };

    /**
     * 打开选中框监听器
     */
    private CompoundButton.OnCheckedChangeListener switchBoxChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            // Every check change, whether from the user or from setChecked in code, sends the
            // light with the new on/off state and play set to true.
            manager.sendLight(light, isChecked, true);
        }
    };

    /**
     * 帮助，无wifi，提示对话框的OK点击事件
     */
    private DialogInterface.OnClickListener dialogOKClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    };

}
