/*
 * Routes each incoming binary frame to the listeners registered for its action id, which is read
 * from byte 4. One shared instance, created by the first instance() call, takes registrations from
 * SocketManager and dispatches calls from NetSocket's reader thread.
 */
package com.soldanix.socket;

import com.soldanix.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class CmdResultNotifier {
	private List<CmdReceiver> receivers;
	private static CmdResultNotifier notifier;
	private int notifyCount = 0;
	public static CmdResultNotifier instance(){
		if(notifier == null)notifier = new CmdResultNotifier();
		return notifier;
	}
	
	private CmdResultNotifier(){
		receivers = new ArrayList<>();
	}
	
	public void addCmdReceiver(CmdReceiver receiver){
		receivers.add(receiver);
	}
	public void removeCmdReceiver(CmdReceiver receiver){
		receivers.remove(receiver);
	}
	public void removeCmdReceiver(int actionId){
		for(int i=0; i<receivers.size();i++){
			if(receivers.get(i).getActionId() == actionId){
				receivers.remove(i);
				// Stepping i back re-checks the element that shifted into the removed slot, so
				// adjacent matches are all removed.
				i--;
			}
		}
	}
	public void removeCmdReceiver(OnCmdResultListener listener){
		for(int i=0; i<receivers.size();i++){
			if(receivers.get(i).getResultListener()==listener){
				receivers.remove(i);
				i--;
			}
		}
	}
	
	public void notifyReceiver(byte[] frame){
		// byte 4 of the packet carries the action id
		int actionId = MathUtil.getInt(frame[4]);
		// Every matching receiver is called on the caller's thread, in the order they were added.
		// A frame shorter than five bytes throws before any call is made.
		for(int i=0; i<receivers.size();i++){
			if(receivers.get(i).getActionId() == actionId){
				notifyCount=notifyCount+1;
				receivers.get(i).getResultListener().onCmdResult(frame);
			}
		}
	}
}
