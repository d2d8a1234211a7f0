/*
 * Shows nine scene slots from Manager in a grid, plays the one the user taps and shows its RGB
 * values or its mode, speed and brightness. selectItem sends the scene through Manager and records
 * the scene index there, counting from 1. While the screen is resumed, SCENE_RESULT replies reach
 * onCmdResult, are decoded into a Light for their slot, and the grid is refreshed through
 * sceneGridHandler. Two delayed handlers start in onCreate: one replays the stored scene after a
 * second, the other keeps querying empty slots. A long press stores the slot index and offers
 * camera or library, and onActivityResult saves the picture for that slot.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldanix.adapter.SceneGridAdapter;
import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.CmdConstant;
import com.soldanix.dataCenter.Manager;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.MathUtil;
import com.soldanix.util.O;
import com.soldanix.util.UtilBitmap;
import com.soldanix.util.UtilOther;

import java.util.ArrayList;
import java.util.List;

public class SceneActivity extends Activity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, OnCmdResultListener {

    //等待对话框
	private static final int DIALOG_WAITING = 1000;
	private static final int DIALOG_PHOTO = 1002;
	
	private Manager manager;

	private GridView sceneGrid;
	private SceneGridAdapter sceneGridAdapter;

	private View rgbView;
	private TextView rView;
	private TextView gView;
	private TextView bView;

	private View msbView;
	private TextView msbMDView;
	private TextView msbMView;
	private TextView msbSView;
	private TextView msbBView;
	
	private ImageView brightImg;
	private TextView brightView;

	private CheckBox play;

	private List<Light> lights;
	private List<String> names;

	private int checkIndex;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene);

		manager = Manager.instance(getApplication());
		// Kept across a recreation while the camera or library is open.
		longClickIndex = savedInstanceState == null ? -1 : savedInstanceState.getInt("longClickIndex", -1);

        lights = manager.getSceneLights();
        // Nine slots are assumed here and in sceneCheckHandler; a shorter list throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 9; i++) {
            lights.get(i).setImg(manager.getRGBSceneImg(i));
        }
        manager.setSceneLights(lights);
        //场景列表
		sceneGrid = findViewById(R.id.scene_grid);

		sceneGrid.setOnItemClickListener(this);
        sceneGrid.setOnItemLongClickListener(longClickListener);

		rgbView = findViewById(R.id.scene_rgbText);
		rView = findViewById(R.id.scene_rgb_r);
		gView = findViewById(R.id.scene_rgb_g);
		bView = findViewById(R.id.scene_rgb_b);

		msbView = findViewById(R.id.scene_msbText);
		msbMDView = findViewById(R.id.scene_MD_tv);
		msbMView = findViewById(R.id.scene_msb_m);
		msbSView = findViewById(R.id.scene_msb_s);
		msbBView = findViewById(R.id.scene_msb_b);

		
		brightImg = findViewById(R.id.scene_brightImg);
		brightView = findViewById(R.id.scene_bright);

		play = findViewById(R.id.scene_play);
		play.setOnCheckedChangeListener(this);

		showValidValues(manager.getCurrentDevice());

        // cmdBackHandler fires once after 1 s; sceneCheckHandler first fires after 2 s and then
        // reschedules itself.
        cmdBackHandler.sendEmptyMessageDelayed(0, 1000);
        sceneCheckHandler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Replies are decoded only between onResume and onPause, since the listener is removed
		// again in onPause.
		manager.addOnCmdBackListener(CmdConstant.SCENE_RESULT, this);

        // Re-read on every resume so slots saved from SaveActivity appear; the names snapshot
        // taken below gives buildRGB the labels for decoded slots.
        lights = manager.getSceneLights();

		sceneGridAdapter = new SceneGridAdapter(this, lights);
		sceneGrid.setAdapter(sceneGridAdapter);

        names = new ArrayList<String>();
        for (Light l : lights) {
            names.add(l.getName());
        }

		// Manager keeps the scene index from 1, with -1 for none, while the adapter counts from 0;
		// a stored 3 checks cell 2.
		if (manager.getSceneIndex() == -1) {
			sceneGridAdapter.setCheckedIndex(-1);
		} else {
			sceneGridAdapter.setCheckedIndex(manager.getSceneIndex() - 1);
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		manager.removeOnCmdResultListener(CmdConstant.SCENE_RESULT);
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("longClickIndex", longClickIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        O.o("---scnen des");
        // Stops the polling loop so no further queryScene calls are made after the screen is gone.
        sceneCheckHandler.removeMessages(0);
    }

    /**
     * The first state always shows the RGB panel and hides the mode panel; showRGBValue switches
     * panels once a light is chosen.
     */
    private void showValidValues(DeviceType dt) {
        rgbView.setVisibility(View.VISIBLE);
        msbView.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        selectItem(position);

	}

    private void selectItem(int pos) {
        // The readouts update even for an empty slot, but only a non-empty slot is sent, checked
        // in the grid and stored as the scene index.
        checkIndex = pos;
        Light light = lights.get(checkIndex);
        setLightValue(light);
        if (light.isEmpty()) return;
        manager.turnOutScene(checkIndex, light, true, true);
        if (sceneGridAdapter != null) {
            sceneGridAdapter.setCheckedIndex(pos);
        }
        // If play was checked, unchecking it fires onCheckedChanged(false), which makes the box
        // clickable again.
        play.setChecked(false);
        // Stored from 1, the form that onResume and cmdBackHandler subtract 1 from.
        manager.setSceneIndex(checkIndex + 1);
    }

    private void setLightValue(Light light) {
        showRGBValue(light);
        // The raw brightness is converted by BrightUtil.convert100 and shown as a percentage.
        brightView.setText(String.valueOf(BrightUtil.convert100(light.getBright())) + "%");
    }

    private void showRGBValue(Light light) {
        if (light.isDynamic()) {
            rgbView.setVisibility(View.GONE);
            msbView.setVisibility(View.VISIBLE);
            brightImg.setVisibility(View.GONE);
            brightView.setVisibility(View.GONE);
            // Modes are stored from 0 and shown from 1: after the increment 1 to 32 show as M1 to
            // M32 and higher ones count again from D1, so a stored 35 becomes 36 and shows as D4.
            int mode = light.getMode();
            //dynamic
            mode ++;
            // modes above 32 are shown as "D" modes
            if (mode <= 32) {
                msbMDView.setText("M");
                msbMView.setText(String.valueOf(mode));
            } else {
                msbMDView.setText("D");
                msbMView.setText(String.valueOf(mode - 32));
            }
            // Speed and brightness are also stored from 0 and shown with 1 added.
            msbSView.setText(String.valueOf(light.getSpeed() + 1));
            msbBView.setText(BrightUtil.convert100(light.getBrt() + 1) + "%");

        } else {
            msbView.setVisibility(View.GONE);
            rgbView.setVisibility(View.VISIBLE);
            brightImg.setVisibility(View.VISIBLE);
            brightView.setVisibility(View.VISIBLE);
            int col = light.getColor();
            int r = Color.red(col);
            int g = Color.green(col);
            int b = Color.blue(col);


            rView.setText(String.valueOf(r));
            gView.setText(String.valueOf(g));
            bView.setText(String.valueOf(b));
        }

    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Auto mode clears the grid selection and zeroes the readouts; the box then stops taking
		// clicks, so only selectItem can uncheck it.
		if (isChecked) {
            manager.startAuto();
			// Restoring a recreated screen's checked box runs this before onResume sets the adapter.
			if (sceneGridAdapter != null)
				sceneGridAdapter.setCheckedIndex(-1);
			rView.setText("0");
			gView.setText("0");
			bView.setText("0");					
			msbMView.setText("0");
			msbSView.setText("0");
			msbBView.setText("0");
            play.setClickable(false);
		} else {
            play.setClickable(true);
        }
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_WAITING) {
            return ProgressDialog.show(this, null, getString(R.string.loading), true, true);
        } else if (id == DIALOG_PHOTO) {
            // Item 0 is the camera and item 1 the library, the same indexes photoClickListener
            // switches on.
            return new AlertDialog.Builder(this).setItems(new String[]{"Use Camera", "Photo Library"}, photoClickListener).
                    setNegativeButton("Cancel", null).create();
        }
        return super.onCreateDialog(id);
	}
	
	@Override
	public void onCmdResult(byte[] data) {
        // The grid refresh goes through sceneGridHandler, which was created with the activity and
        // so handles its message on the main thread.
        buildSceneLights(data);
	}

    /**
     * 获取12+10数据
     * @param data
     */
    private synchronized void buildSceneLights(byte[] data) {
        // A reply needs at least 22 bytes, a 12-byte header and a 10-byte scene record; null or
        // shorter replies are dropped with no change.
        byte[] rgb = new byte[10];
        if (data == null || data.length < 12 + rgb.length) {
            return;
        }
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = data[12 + i];
        }
        buildRGB(rgb);
        sceneGridHandler.sendEmptyMessage(0);
    }

	
	private void buildRGB(byte[] data) {
        Light li;
        // Byte 5 is the slot number counted from 1; values outside 1 to the list size are ignored,
        // and because a Java byte is signed, values above 127 read as negative and fail the first
        // check.
        byte sceneNo = data[5];
        if (sceneNo < 1 || sceneNo > names.size() || sceneNo > lights.size()) {
            return;
        }
        // 254 in the first byte marks a static RGB scene
        if (MathUtil.getInt(data[0]) == CmdConstant.FE) {
            // Bytes 1 to 3 hold red, green and blue, and byte 6 holds brightness.
            int red = MathUtil.getInt(data[1]);
            int green = MathUtil.getInt(data[2]);
            int blue = MathUtil.getInt(data[3]);
            int bright = MathUtil.getInt(data[6]);

            li = new Light().initRGBLight(Color.rgb(red, green, blue));
            li.setBright(bright);
            li.setName(names.get(sceneNo - 1));
        } else {
            // For a dynamic scene byte 0 is the mode, byte 6 the brightness and byte 7 the speed,
            // stored one lower so that showRGBValue's +1 shows the device's value.
            int mode = MathUtil.getInt(data[0]);
            int flag = 0;
            int speed = data[7] - 1;
            int brt = MathUtil.getInt(data[6]);

            li = new Light().initDynamicLight(mode, speed, brt, flag);
            li.setName(names.get(sceneNo - 1));
        }

        // Filling the slot makes it non-empty, which is what lets sceneCheckHandler finish
        // polling.
        lights.set(sceneNo - 1, li);

    }



    private Handler sceneGridHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sceneGridAdapter.notifyDataSetChanged();
        }
    };


	/**
	 * Saved in onSaveInstanceState and read back in onCreate, because onActivityResult needs it
	 * after the picker returns.
	 */
	private int longClickIndex;
	
	private void selectImg() {
		Intent intent = new Intent();
		// 设定文件类型
		intent.setType("image/*");
		// Any image type is accepted; the result comes back to onActivityResult under
		// SELECT_PHOTO.
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, SELECT_PHOTO);
	}


    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The slot is remembered before the dialog opens, because the picture arrives later in
            // onActivityResult.
            longClickIndex = position;
            showDialog(DIALOG_PHOTO);
            return true;
        }
    };

    private DialogInterface.OnClickListener photoClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                // The SELECT_CAMERA request code makes the capture result go to the camera branch
                // of onActivityResult.
                UtilOther.selectCamera(SceneActivity.this, SELECT_CAMERA);
            } else if (which == 1) {
                selectImg();
            }
        }
    };

    /**
     * With no output URI, the capture intent returns a small thumbnail in the "data" extra, which
     * is what onActivityResult reads.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent,SELECT_CAMERA);
    }

    private static final int SELECT_CAMERA = 10000;
	private static final int SELECT_PHOTO = 10001;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        O.o("scene  --- result  ");

        // Cancelled picks and results without an intent leave the slot unchanged.
        if (resultCode == RESULT_OK && data != null) {

            Bitmap b = null;
            if (requestCode == SELECT_PHOTO) {
                Uri uri = data.getData();
                String[] proj = { MediaStore.Images.Media.DATA };
                // The content URI is resolved to a file path through the DATA column, then decoded
                // with 150 by 150 passed to UtilBitmap.getBitmap.
                Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                String img_path = actualimagecursor.getString(actual_image_column_index);
                b = UtilBitmap.getBitmap(img_path, 150 , 150);
            }

            if (requestCode == SELECT_CAMERA) {

                b = data.getParcelableExtra("data");
            }


            // Only a decoded bitmap is written to storage, but the in-memory slot image is set
            // below even when it is null.
            if (b != null) {
                Manager.instance(getApplicationContext()).saveRGBSceneImg(this, b, longClickIndex);
            }
            lights.get(longClickIndex).setImg(b);

            // Writes the list back so other screens reading Manager's scene lights see the new
            // picture.
            manager.setSceneLights(lights);
        }
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        O.o("-----------SCENE  CONFIG");
        super.onConfigurationChanged(newConfig);
    }

    private Handler cmdBackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replays the last stored scene only if one is set and its slot is filled, which
            // re-sends it to the device through selectItem.
            int sceneIndex = manager.getSceneIndex();
            if (sceneIndex >= 1) {
                if (!lights.get(sceneIndex - 1).isEmpty()) {
                    selectItem(sceneIndex - 1);
                }
            }
        }
    };

    //检查是是否已经获取到light

        private Handler sceneCheckHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //是否查找完毕
                boolean allLightOk = true;
                // Queries at most one empty slot per tick, one tick every 2.5 s. Polling stops
                // once all nine slots are filled by 137 replies, or when the screen is destroyed.
                for (int i = 0; i < 9; i++) {
                    if (lights.get(i).isEmpty()) {
                        manager.queryScene(i);
                        allLightOk = false;
                        break;
                    }
                }
                // While any slot is still empty, the next check is queued for 2.5 s later.
                if (!allLightOk) {
                    sceneCheckHandler.sendEmptyMessageDelayed(0, 2500);
                } else {
                    sceneCheckHandler.removeMessages(0);
                }
            }
        };

}
