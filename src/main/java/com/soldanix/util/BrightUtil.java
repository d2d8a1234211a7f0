/*
 * Maps a raw brightness onto a 5 to 100 scale: 12 gives 5, and 255 (12 plus 243) gives 100.
 */
package com.soldanix.util;

public class BrightUtil {
	public static int convert100(double value) {
		return (int) (((value - Constant.BRIGHT_MIN) / 243.0) * 95 + 5);
	}
}
