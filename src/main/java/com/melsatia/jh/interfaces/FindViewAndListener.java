/*
 * Declares two no-argument setup methods, findViews and setListeners, for implementers to provide.
 */
package com.melsatia.jh.interfaces;

/**
 * 初始化
 */
public interface FindViewAndListener {
	 void findViews();

	 void setListeners();
}
