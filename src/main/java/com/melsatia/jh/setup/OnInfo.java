/*
 * Reuses Help's screen and its return behavior, swapping in the oninfo page through layout().
 */
package com.melsatia.jh.setup;

import com.melsatia.jh.main.R;

/**
 * 关于: the app's name and what it is for; the return button goes back to Setup, as in Help.
 */
public class OnInfo extends Help {

	@Override
	protected int layout() {
		return R.layout.oninfo;
	}
}
