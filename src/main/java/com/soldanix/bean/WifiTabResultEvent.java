/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package com.soldanix.bean;

public class WifiTabResultEvent {
	
	public WifiTabResultEvent(){
		
	}
}
