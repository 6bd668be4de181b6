package com.fenrovo.opengl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The sky quad, centred on the origin and drawn with a colour per corner and no texture. Corners
 * 0 and 3 are the top ones, 1 and 2 the bottom ones.
 */
public class Square {
	public float x;
	public float y;
	public float z;
	public float width;
	public float height;
	/** r, g, b, a for corners 0 to 3 */
	public float[] colors = new float[16];
	private FloatBuffer vertexBuffer = allocate(12);
	private FloatBuffer colorBuffer = allocate(16);

	public Square(float width, float height) {
		setSize(width, height);
	}

	private static FloatBuffer allocate(int floats) {
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		float w = width / 2, h = height / 2;
		// top left, bottom left, bottom right, top right: counter-clockwise as a fan
		vertexBuffer.put(new float[] { -w, h, 0, -w, -h, 0, w, -h, 0, w, h, 0 });
		((Buffer) vertexBuffer).position(0);
	}

	public void changeColor(int corner, float red, float green, float blue, float alpha) {
		colors[corner * 4] = red;
		colors[corner * 4 + 1] = green;
		colors[corner * 4 + 2] = blue;
		colors[corner * 4 + 3] = alpha;
	}

	public void copyColorsToBuffer() {
		colorBuffer.put(colors);
		((Buffer) colorBuffer).position(0);
	}

	public void draw(GL10 gl) {
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}
}
