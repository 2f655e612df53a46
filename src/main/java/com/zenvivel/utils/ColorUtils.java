/*
 * Finds the most common colour among chosen points of a bitmap. countPixelColors reads each
 * point's pixel and counts how often each packed colour appears; getDomainColor sorts those counts
 * and splits the winner into channels with getRGBArr.
 */
package com.zenvivel.utils;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 主要是图片颜色的提取工具类
 * 
 * 
 */
public class ColorUtils {

	/**
	 * Returns null for a null or recycled bitmap or an empty point list; otherwise an array of
	 * alpha, red, green, blue.
	 */
	public static int[] getDomainColor(Bitmap b, ArrayList<Point> points) {

		if (b == null || b.isRecycled()) {

			return null;

		}

		HashMap<Integer, Integer> map = countPixelColors(b, points);
		if (map.isEmpty()) {
			return null;
		}

		LinkedList<Map.Entry<Integer, Integer>> list = new LinkedList<Map.Entry<Integer, Integer>>(
				map.entrySet());
		// Sorts by count ascending, so the most frequent colour ends up last; among equal counts
		// the winner depends on HashMap iteration order.
		Collections.sort(list, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return ((Comparable) ((Map.Entry<Integer, Integer>) (o1)).getValue())
						.compareTo(((Map.Entry<Integer, Integer>) (o2)).getValue());
			}
		});

		int maxKey = list.get(list.size() - 1).getKey();
		int[] rgbArr = getRGBArr(maxKey);
		return rgbArr;
	}

	/**
	 * 统计给定坐标点上各像素颜色出现的次数
	 * 
	 * @Title: countPixelColors
	 * @param b
	 * @param pils
	 * @return HashMap<Integer,Integer>
	 */
	private static HashMap countPixelColors(Bitmap b, ArrayList<Point> pils) {
		HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
		for (int i = 0; i < pils.size(); i++) {
			// Every point must lie inside the bitmap, since getPixel throws for coordinates
			// outside it.
			int pixel = b.getPixel(pils.get(i).x, pils.get(i).y);
			int[] rgbArr = getRGBArr(pixel);
			Integer integer = hashMap.get(pixel);
			if (integer == null) {
				integer = 0;
			}
			integer++;
			hashMap.put(pixel, integer);
		}

		return hashMap;
	}

	public static int[] getRGBArr(int pixel) {
		// Splits a packed ARGB int: 0xFF336699 gives {255, 51, 102, 153}.
		int alpha = (pixel >> 24) & 0xFF;
		int red = (pixel >> 16) & 0xFF;
		int green = (pixel >> 8) & 0xFF;
		int blue = (pixel) & 0xFF;

		return new int[] { alpha, red, green, blue };

	}

}
