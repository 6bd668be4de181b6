/*
 * Draws the first visibleCount planes of an array the caller fills, giving each its own model-view
 * matrix.
 */
package com.fenrovo.opengl;

import javax.microedition.khronos.opengles.GL10;

public class Planes {
	public Plane[] planes;
	public int visibleCount;
	
	public Planes(int count) {
		planes = new Plane[count];
		visibleCount = count;
	}
	
	public void draw(GL10 gl) {
		for (int i = 0; i < visibleCount; i++) {
			Plane p = planes[i];
			gl.glLoadIdentity();
			// The z rotation is applied before translating, so it turns the plane's position about
			// the view axis; the x and y rotations come after and spin it in place.
			if (p.zRot != 0)
				gl.glRotatef(p.zRot, 0, 0, 1);
			gl.glTranslatef(p.x, p.y, p.z);
			if (p.xRot != 0)
				gl.glRotatef(p.xRot, 1, 0, 0);
			if (p.yRot != 0)
				gl.glRotatef(p.yRot, 0, 1, 0);
			p.draw(gl);
		}
	}
}
