/*
 * String keys for colour, brightness and scene values; SCENE is a prefix.
 */
package com.soldanix.dataCenter;

public class LightConstant {
	public static final String COLOR = "color";
	public static final String BRIGHT = "bright";
	public static final String SCENE = "scene_";
}
