/*
 * One colour slot with a brightness and a clear flag. setColor and setBright both unset clear,
 * while setClear forces the colour to black, so the last call decides the state. DIYLight's
 * constructor relies on this by calling setClear after construction.
 */
package com.soldanix.bean;

import android.graphics.Color;

import java.io.Serializable;

public class RGBColor implements Serializable {

	private static final long serialVersionUID = -8764830290538826930L;
	private int color;
	private int bright;
	private boolean isClear;
	
	public RGBColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		this.isClear = false;
	}

	public void setBright(int bright) {
		this.bright = bright;
		this.isClear = false;
	}

	public int getBright() {
		return bright;
	}

	public void setClear(boolean isClear) {
		this.isClear = isClear;
		this.color = Color.BLACK;
	}

	public boolean isClear() {
		return isClear;
	}

}
