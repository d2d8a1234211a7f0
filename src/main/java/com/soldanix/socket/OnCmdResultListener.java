package com.soldanix.socket;

/**
 * Runs on the socket reader thread; the array is reused for each frame.
 */
public interface OnCmdResultListener {
	/**
	   * 当收到 NetSocket的数据会回调这个方法 
	  * 
	  * @param cmdContent 设备回复的返回内容
	 */
	public void onCmdResult(byte[] cmdContent);
}
