/*
 * Splits a byte into its eight bits, lowest first, and rebuilds an unsigned value from 0 to 255
 * using a simple integer power.
 */
package com.soldanix.util;

public class MathUtil {
	public static int[] checkBit(byte b) {
		int[] bit = new int[8];
		int d = 1;
		for (int i = 0; i < 8; i++) {
			if ((b & d) == 0) {
				bit[i] = 0;
			} else {
				bit[i] = 1;
			}
			d = d << 1;
		}
		return bit;
	}

	/**
	 * Example: byte -1 has all bits set and gives 255, where a plain int conversion gives -1.
	 */
	public static int getInt(byte b) {
		int[] bit = checkBit(b);
		int sum = 0;
		for (int i = 0; i < bit.length; i++) {
			sum += bit[i] * pow(2, i);
		}
		return sum;
	}

	public static int pow(int a, int b) {
		int s = 1;
		for (int i = 0; i < b; i++) {
			s *= a;
		}
		return s;
	}
}
