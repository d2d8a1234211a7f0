package com.soldanix.dataCenter;

public class Cmd {

	private byte[] cmd = new byte[25];// 0,1 头 ；2 帧序号；3 设备号；4 帧类型；5-9 地址码；12起 数据单元；24 结尾符
	/**
	 * Shared by every command. setAddress keeps the given array, so resetAddress zeroes that same
	 * array.
	 */
	private static byte[] address = new byte[5]; // 地址码
	private static int index;// 帧序号
	private static boolean isSetAddress = false;

	public Cmd() {
		reset();
	}

	public void reset() {
		// The frame number wraps after 255, so byte 2 only ever holds 0 to 255.
		if (index > 255) {
			index = 0;
		}
		for (int i = 0; i < cmd.length; i++) {
			cmd[i] = 0x0;
		}
		cmd[0] = CmdConstant.COMMAND_HEAD_1;
		cmd[1] = (byte) CmdConstant.COMMAND_HEAD_2;
		cmd[2] = (byte) index;
		for (int i = 0; i < 5; i++) {
			cmd[i + 5] = address[i];
		}
		cmd[24] = (byte) CmdConstant.COMMAND_END;
		index++;
	}

	public static void setAddress(byte[] a) {
		address = a;
		isSetAddress = true;
	}

	public static void resetAddress() {
		for (int i = 0; i < 5; i++) {
			address[i] = 0;
		}
		isSetAddress = false;
	}

	public static boolean isSetAddress() {
		return isSetAddress;
	}

	public void setDevice(int device) {
		this.cmd[3] = (byte) device;
	}

	public void setFrameType(int frameType) {
		this.cmd[4] = (byte) frameType;
	}

	public void setDataUnit(int index, byte data) {
		// Data index 0 is frame byte 12; only indices 0 to 11 fit before the end byte at 24.
		cmd[index + 12] = data;
	}

	private void setCheck() {
	}

	/**
	 * A copy, so a frame handed on to be sent later keeps its bytes when this command is reset.
	 */
	public byte[] getCmd() {
		setCheck();
		return cmd.clone();
	}
}
