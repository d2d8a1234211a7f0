/*
 * Holds shared constants: the lower brightness bound, key names and default values for stored
 * settings, counts and timing values, broadcast action strings, and the display names of the
 * built-in modes.
 */
package com.soldanix.util;

public class Constant {
	/**
	 * BrightUtil.convert100 subtracts this value, so a raw brightness of 12 maps to 5 on its
	 * scale.
	 */
	public static final int BRIGHT_MIN = 12;

	public static final String RADIUS = "radius";
	public static final String CONFIG_IP = "ip";
	public static final String CONFIG_PORT = "port";
	public static final String CONFIG_EDITOR = "editor";
	public static final String CONFIG_R = "r";
	public static final String CONFIG_G = "g";
	public static final String CONFIG_B = "b";
	public static final String CONFIG_BRIGHT = "bright";
	public static final String CONFIG = "ltech";
	/**
	 * The default address and port are kept as strings, like the other stored setting values.
	 */
	public static final String DEFAULT_IP = "10.10.100.254";
	public static final String DEFAULT_PORT = "8899";
	public static final String SHARE_CACHE = "shareCache";

	public static final boolean DEBUG = true;
	public static final int BRT_COUNT = 8;
	public static final int SPEED_COUNT = 8;
	public static final int TIME_SPACE = 100;

	public static final boolean PRESS_SCENE = true;
	public static final boolean UNPRESS_SCENE = false;

	public static final int MODE_COUNT = 32;
	/**
	 * MODE_DIY_MIN equals MODE_COUNT, so mode numbers from 32 upward lie past the last index of
	 * MODE_NAMES.
	 */
	public static final int MODE_DIY_MIN = 32;

	/********** ACTION **********/
	public static final String ACTION_CLOSE = "com.soldanix.ltech.close";

	public static final String ACTION_DIM_SCENE = "com.soldanix.ltech.dim.scene";
	public static final String ACTION_DIM_RING = "com.soldanix.ltech.dim.ring";

	public static final String ACTION_CT_RING = "com.soldanix.ltech.ct.ring";
	public static final String ACTION_CT_SCENE = "com.soldanix.ltech.ct.scene";

	/**
	 * Some actions use the prefix com.soldanix.litech and others com.soldanix.ltech, so a sender
	 * and a receiver must both refer to the same constant rather than retyping the text.
	 */
	public static final String ACTION_RGB_DIY = "com.soldanix.litech.rgb.diy";
	public static final String ACTION_RGB_RING = "com.soldanix.ltech.rgb.ring";
	public static final String ACTION_RGB_STYLE = "com.soldanix.litech.rgb.style";
	public static final String ACTION_RGB_SCENE = "com.soldanix.litech.rgb.scene";

	/********** ACTION **********/

	public static String MODE_NAMES[] = { "Static red", "Static green",
			"Static blue", "Static yellow", "Static purple", "Static cyan",
			"Static white", "RGB skipping", "7 colors skipping",
			"White strobe", "7 colors strobe", "Red fade out and fade in",
			"Green fade out and fade in", "Blue Fade out and fade in",
			"Yellow fade out and fade in", "Purple fade out and fade in",
			"Cyan fade out and fade in", "White fade out and fade in",
			"RGB fade out and fade in", "Red Green color smooth",
			"Red Blue color smooth", "Green Blue color smooth",
			"Red Yellow color smooth", "Green Cyan color smooth",
			"Blue purple color smooth", "Green Yellow color smooth",
			"Blue Cyan color smooth", "Red Purple color smooth",
			"Blue White color smooth", "Yellow Purple Cyan color smooth",
			"RGB color smooth", "Full-color smooth" };
}
