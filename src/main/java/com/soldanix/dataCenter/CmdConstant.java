/*
 * Protocol constants: the header and end bytes that frame every command, the frame types for
 * outgoing commands, the device codes, and the reply codes that Manager listeners are keyed by.
 */
package com.soldanix.dataCenter;

public class CmdConstant {
	public static final int COMMAND_HEAD_1 = 0x55;
	public static final int COMMAND_HEAD_2 = 0xAA;
	public static final int COMMAND_END = 0xea;

	public static final int COMMAND_NORMAL_SETTING = 1;
	public static final int COMMAND_SCENE_LOAD = 2;
	public static final int COMMAND_SCENE_SAVE = 3;
	public static final int COMMAND_DIY_SETTING = 4;
	public static final int COMMAND_CURRENT_MODE = 8;
	public static final int COMMAND_SCENE_MODE = 9;
	public static final int COMMAND_DIY_MODE = 10;

	public static final int DEVICE_DIM = 1;
	public static final int DEVICE_CT = 2;
	public static final int DEVICE_RGB = 3;

	/**
	 * Each reply code is its command code with bit 7 set: 136 = 0x80 | 8, 137 = 0x80 | 9, 0x8A =
	 * 0x80 | 10.
	 */
	public static final int CURRENT_RESULT = 136;
	public static final int SCENE_RESULT = 137;
	public static final int DIY_RESULT = 0x8A;

	public static final int DIY_JUMP = 0;
	public static final int DIY_GRADUAL = 1;

	/**
	 * When byte 0 of an RGB scene unit equals this value, the scene is a static colour rather than
	 * a dynamic effect.
	 */
	public static final int FE = 0xfe;

	public static final int SWITCH_CLOSE = 0;
	public static final int SWITCH_OPEN = 1;

	public static final int CLOSE_PLAY = 0;
	public static final int OPEN_PLAY = 1;
	public static final int CLOSE_PAUSE = 2;
	public static final int OPEN_PAUSE = 3;
}
