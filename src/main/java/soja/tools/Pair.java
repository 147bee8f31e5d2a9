/*
 * Immutable once built: there are no setters, so both ends stay fixed.
 */
package soja.tools;

/**
 * 半开区间 [x, y) 的两个端点
 */
public class Pair {

	private int x;

	private int y;

	public Pair(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
