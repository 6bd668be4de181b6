package com.fenrovo.opengl;

import android.graphics.Color;

/**
 * One colour with channels from 0 to 1, as a DayFader gives it for a moment of the day.
 */
public class Interval {
	public float red;
	public float green;
	public float blue;
	public float alpha;

	public int getColor() {
		return Color.argb(Math.round(alpha * 255), Math.round(red * 255), Math.round(green * 255), Math.round(blue * 255));
	}
}
