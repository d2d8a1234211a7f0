/*
 * Declares three constants, RGB, CT and DIM, with no fields or methods.
 */
package com.soldanix.bean;

/**
 * 设备类型
 *
 */
public enum DeviceType {
	RGB,
	CT,
	DIM
}
