/*
 * Serializable DIY light programme: a mode constant plus a list of colour slots, which starts as
 * ten black RGBColor entries marked clear.
 */
package com.soldanix.bean;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DIYLight implements Serializable{

	private static final long serialVersionUID = -776879538209891475L;
	public static final int MODE_GRADUAL = 0; //渐变
	public static final int MODE_JUMP = 1; //跃变
	public static final int MODE_STROKE = 2; //描边
	private int mode;
	private List<RGBColor> colors;
	
	public  DIYLight(int mode){
		this.mode = mode;
		this.colors = new ArrayList<RGBColor>();
		// Ten slots means setColor expects an index from 0 to 9; a larger or negative index throws
		// from List.set.
		for (int i = 0; i < 10; i++) {
			RGBColor color = new RGBColor(Color.BLACK);
			color.setClear(true);
			this.colors.add(color);
		}
	}
	
	public void setColor(int index, RGBColor color) {
		colors.set(index, color);
	}
	
	public List<RGBColor> getColors() {
		return colors;
	}

	public void setColors(List<RGBColor> colors) {
		this.colors = colors;
	}

	public void reset(){
		this.mode = MODE_GRADUAL;
		for (RGBColor rgbColor : colors) {
			// RGBColor.setColor also unsets isClear, so after reset no slot reports clear.
			rgbColor.setColor(Color.BLACK);
		}
	}

	public RGBColor getColor(int index){
		// Returns null for an index past the end, but a negative index still throws.
		if(index < colors.size())
			return colors.get(index);
		return null;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
