/*
 * Checks account, password and email strings against character patterns. Each match needs the
 * whole string to fit, and an empty account or password passes.
 */
package com.soldanix.util;

public class UtilWifi102{
	
	public static boolean isAccountLegal(String account){
		return account.matches("[A-Za-z]*[0-9A-Za-z_]*");
	}
	
	public static boolean isPasswordLegal(String password){
		return password.matches("[A-Za-z0-9]*");
	}
	
	public static boolean isEmailLegal(String email){
		return email.matches("[A-Za-z0-9_]*@[A-Za-z0-9]*.[A-Za-z0-9.]*");
	}
	
}
