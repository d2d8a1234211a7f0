/*
 * Serializable scene record for a light. It holds a static colour and brightness, CT and DIM
 * channel values, dynamic-mode settings with an optional DIYLight, a name and a bitmap preview.
 * The init methods are instance factories: each builds and returns a new Light, so they must be
 * called on an existing instance. The grid adapters read isEmpty, isDynamic, getColor, getBright,
 * getImg and getName to draw each tile.
 */
package com.soldanix.bean;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.acl.wifi_103.R;

import java.io.Serializable;

public class Light implements Serializable {

	private static final long serialVersionUID = -2114194930835030373L;

	private int bright = 0;
	private int color = Color.BLACK;
	private String name;
	private boolean isDynamic;
	private boolean isEmpty = false;
	private int ctW;
	private int ctWW;
	private int dimW;
	//动态相关
	private int mode;
	private int speed;
	private int brt;
	private DIYLight diyLight;
	private int brtP;
	/**
	 * The bitmap is transient, so Java serialization leaves it out and getImg returns null on a
	 * deserialized copy until setImg is called again.
	 */
	private transient Bitmap img;

	/** 初始化空场景 */
	public Light initEmptyLight() {
		Light light = new Light();
		light.setColor(Color.BLACK);
		light.setEmpty(true);
		return light;
	}

	/** 初始化RGB常亮场景 */
	public Light initRGBLight(int color) {
		Light light = new Light();
		light.setColor(color);
		light.setDynamic(false);
		return light;
	}
	
	/** 初始化CT常亮场景 */
	public Light initCTLight(int ctW, int ctWW) {
		Light light = new Light();
		light.setCtW(ctW);
		light.setCtWW(ctWW);
		light.setDynamic(false);
		return light;
	}
	
	/** 初始化DIM常亮场景 */
	public Light initDimLight(int w) {
		Light light = new Light();
		light.setDimW(w);
		// A DIM scene copies its channel value into bright, so the adapters' getBright shows the
		// same level. For example, initDimLight(60) gives dimW 60 and bright 60.
		light.setBright(w);
		light.setDynamic(false);
		return light;
	}

	/** 初始化动态场景 */
	public Light initDynamicLight(int mode, int speed, int brt, int diyMode) {
		Light light = new Light();
		light.setMode(mode);
		light.setSpeed(speed);
		light.setBrt(brt);
		light.setDynamic(true);
		diyLight = new DIYLight(diyMode);
		light.setDiyLight(diyLight);
		return light;
	}

	public int getBright() {
		return bright;
	}

	public void setBright(int bright) {
		this.bright = bright;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCtW() {
		return ctW;
	}

	public void setCtW(int ctW) {
		this.ctW = ctW;
	}

	public int getCtWW() {
		return ctWW;
	}

	public void setCtWW(int ctWW) {
		this.ctWW = ctWW;
	}

	public int getDimW() {
		return dimW;
	}

	public void setDimW(int dimW) {
		this.dimW = dimW;
	}
	
	public boolean isDynamic() {
		return isDynamic;
	}

	public void setDynamic(boolean isDynamic) {
		this.isDynamic = isDynamic;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
		// The colour is forced to black whether the flag is set or cleared, so setEmpty(false)
		// also discards any earlier colour; call setColor afterwards.
		this.color = Color.BLACK;
	}
	
	public boolean isEmpty(){
		return isEmpty;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getBrt() {
		return brt;
	}

	public void setBrt(int brt) {
		this.brt = brt;
	}

	public DIYLight getDiyLight() {
		return diyLight;
	}

	public void setDiyLight(DIYLight diyLight) {
		this.diyLight = diyLight;
	}

	public void setImg(Bitmap bitmap) {
		this.img = bitmap;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setBrtP(int brtP) {
		this.brtP = brtP;
	}
	
	public int getBrtP(){
		return brtP;
	}

	public int getDynamicBitmapResId(){
		return R.drawable.box2;
	}
}
