/*
 * Holds a password string given to the constructor; no method changes it afterwards.
 */
package com.soldanix.bean;

public class SetPasswordEvent {
	
	private String password;
	
	public SetPasswordEvent(String password){
		this.password = password;
	}
	
	public String getPassword() {
		return password;
	}
}
