/*
 * Lets the user store the Light passed in the intent into one of nine scene slots under a name
 * they type. onCreate loads the scene lights from Manager, attaches each slot's picture and shows
 * them in a grid. Tapping a cell records checkedIndex and has the adapter preview the incoming
 * light in that cell. OK opens the name dialog only once a cell is chosen. Confirming it renames
 * the light, puts it in the chosen slot through Manager, drops that slot's picture and closes the
 * screen.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.soldanix.adapter.SaveGridAdapter;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;

import java.util.List;

public class SaveActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Manager manager;
	/**保存界面展示GridView*/
	private GridView saveGrid;

	private List<Light> lights;

	//保存或者编辑light
	private Light saveLight;

	private static final int DIALOG_SAVE =1000;

	private View dialogView;

	//编辑名称
	private EditText nameEdit;

	private int checkedIndex;

	public static final String LIGHT_SAVE = "lightsave";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);

		// The caller must put a Light under LIGHT_SAVE, because onItemClick and the save button
		// both dereference saveLight without a null check.
		saveLight = (Light) getIntent().getSerializableExtra(LIGHT_SAVE);
		// -1 means no slot is chosen yet, so ok() does nothing until a grid cell has been tapped.
		checkedIndex = -1;

		manager = Manager.instance(getApplicationContext());

        findViewById(R.id.save_cancel).setOnClickListener(this);
		findViewById(R.id.save_ok).setOnClickListener(this);
		
		saveGrid = findViewById(R.id.save_grid);
		lights = manager.getSceneLights();
		// Assumes the list holds at least nine scene lights; a shorter list throws
		// IndexOutOfBoundsException here.
		for (int i = 0; i < 9; i++) {
			lights.get(i).setImg(manager.getRGBSceneImg(i));
		}

		manager.setSceneLights(lights);
        SaveGridAdapter adapter = new SaveGridAdapter(SaveActivity.this,lights);
		saveGrid.setAdapter(adapter);

		saveGrid.setOnItemClickListener(this);

		// Inflated once and reused for every showing of the dialog; onPrepareDialog refills the
		// text field each time.
		dialogView = getLayoutInflater().inflate(R.layout.dialog_name, null);
		nameEdit = dialogView.findViewById(R.id.dialog_edit);
	}

    @Override
    protected void onDestroy() {
        ((SaveGridAdapter) saveGrid.getAdapter()).setCheckedIndex(-1, 0, 0, false);
        super.onDestroy();
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_cancel:
			cancel();
			break;
		case R.id.save_ok:
			ok();
			break;
		}
	}

	private void cancel() {
		finish();
	}

	private void ok() {
		if (checkedIndex != -1) {
			showDialog(DIALOG_SAVE);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
        // checkedIndex is a valid slot here because ok() only shows the dialog when it is not -1;
        // the slot's current name is prefilled with the cursor at its end.
        String name = lights.get(checkedIndex).getName();
		nameEdit.setText(name);
		nameEdit.setSelection(name.length());
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(R.string.ok, nameClickListener).
				setNegativeButton(R.string.cancel, null).create();
	}
	
	private DialogInterface.OnClickListener nameClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String name = nameEdit.getText().toString().trim();
            // The incoming light replaces the slot's old light entirely; only the slot index and
            // the typed name carry over.
            saveLight.setName(name);
            lights.set(checkedIndex, saveLight);

            manager.saveRGBLight(saveLight, checkedIndex);

            // Removes the stored picture for this slot, so the overwritten scene no longer shows
            // the old image.
            manager.removeRGBImg(SaveActivity.this, checkedIndex);

			((SaveGridAdapter)saveGrid.getAdapter()).notifyDataSetChanged();

			Toast.makeText(SaveActivity.this, R.string.sceneSaveSucceed, Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter is given saveLight's colour, brightness and dynamic flag so the chosen cell
		// previews what will be saved there.
		checkedIndex = position;
        ((SaveGridAdapter)saveGrid.getAdapter()).setCheckedIndex(checkedIndex, saveLight.getColor(), saveLight.getBright(), saveLight.isDynamic());
	}

}
