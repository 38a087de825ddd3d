/*
 * Two picker modes whose toString returns the codes "0" and "1" instead of the constant names.
 */
package com.seldevex.mhsg.photo;

/**
 * 图片选择模式：单选、多选
 */
public enum SelectModel {
	SINGLE("0"), MULTI("1");

	private final String value;

	SelectModel(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
