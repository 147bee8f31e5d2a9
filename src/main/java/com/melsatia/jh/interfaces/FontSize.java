package com.melsatia.jh.interfaces;

/**
 *   设置字体大小
 *
 */
public class FontSize {
	/** 字体大小(大) */
	public static final int fontsize = 18;
	/** 字体大小(中) */
	public static final int font1size = 16;
	/** 字体大小(小) */
	public static final int font2size = 14;
}
