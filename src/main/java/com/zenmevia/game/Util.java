package com.zenmevia.game;

import android.graphics.Color;

public class Util {

	/**
	 * Moves each ARGB channel from one colour towards the other: 0 gives from, 1 gives to.
	 */
	public static int colorTransition(int from, int to, float fraction) {
		return Color.argb(
				channel(Color.alpha(from), Color.alpha(to), fraction),
				channel(Color.red(from), Color.red(to), fraction),
				channel(Color.green(from), Color.green(to), fraction),
				channel(Color.blue(from), Color.blue(to), fraction));
	}

	private static int channel(int from, int to, float fraction) {
		return Math.round(from + (to - from) * fraction);
	}

	/**
	 * Where value lies from min to max as a fraction, kept within 0..1.
	 */
	public static float rangePercent(float value, float min, float max) {
		return Math.max(0f, Math.min(1f, (value - min) / (max - min)));
	}
}
