package com.fenrovo.opengl;

import java.util.ArrayList;

/**
 * Colour keyframes over one day, added in ascending order of the hour, the last at 24. The colour at a
 * moment is linear between the keyframes around it; before the first keyframe it runs from the
 * last one, taken as the day before.
 */
public class DayFader {
	private static final float DAY = 24 * 60 * 60 * 1000f;
	private final ArrayList<Float> times = new ArrayList<Float>();
	private final ArrayList<Interval> colors = new ArrayList<Interval>();
	public Interval interval = new Interval();

	public void add(float hour, float red, float green, float blue, float alpha) {
		Interval c = new Interval();
		c.red = red;
		c.green = green;
		c.blue = blue;
		c.alpha = alpha;
		times.add(hour * 60 * 60 * 1000);
		colors.add(c);
	}

	public void setValue(int msOfDay) {
		int next = 0;
		while (next < times.size() && times.get(next) < msOfDay)
			next++;
		int last = times.size() - 1;
		float fromTime, toTime;
		Interval from, to;
		if (next == 0) {
			from = colors.get(last);
			fromTime = times.get(last) - DAY;
			to = colors.get(0);
			toTime = times.get(0);
		} else {
			from = colors.get(next - 1);
			fromTime = times.get(next - 1);
			to = colors.get(next);
			toTime = times.get(next);
		}
		float f = (msOfDay - fromTime) / (toTime - fromTime);
		interval.red = from.red + (to.red - from.red) * f;
		interval.green = from.green + (to.green - from.green) * f;
		interval.blue = from.blue + (to.blue - from.blue) * f;
		interval.alpha = from.alpha + (to.alpha - from.alpha) * f;
	}

	public void getColor(int msOfDay, Interval out) {
		setValue(msOfDay);
		out.red = interval.red;
		out.green = interval.green;
		out.blue = interval.blue;
		out.alpha = interval.alpha;
	}
}
