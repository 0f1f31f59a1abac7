/*
 * Hands out random widths and heights from one shared Random so that waterfall-grid images vary in
 * size.
 */
package com.pridavan.go2.utils;

import java.util.Random;

/**
 * 瀑布流图片的随机尺寸
 */
public class RandomSize {

	private static Random random = new Random();

	/** 宽 200~299 */
	public static int RandomWidth() {
		// nextInt(100) yields 0 to 99, so the result is 200 to 299 inclusive.
		return 200 + random.nextInt(100);
	}

	/** 高 250~449 */
	public static int RandomHeight() {
		return 250 + random.nextInt(200);
	}
}
