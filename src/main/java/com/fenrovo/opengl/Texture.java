/*
 * Wraps one GL texture for the planes. The bitmap constructor asks GL for a fresh name, binds it,
 * sets linear filtering and uploads the bitmap as level 0. setTextureCoordinates fills a direct,
 * native-order float buffer that GL can read.
 */
package com.fenrovo.opengl;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL texture name with its texture coordinates; without a bitmap it keeps name 0 and only the
 * coordinates.
 */
public class Texture {
	public int textureId;
	public FloatBuffer buffer;

	public Texture() {
	}

	public Texture(GL10 gl, Bitmap bitmap) {
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		textureId = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Uploads into whichever texture is bound, so it must follow the bind above.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	}

	public void setTextureCoordinates(float[] coordinates) {
		buffer = ByteBuffer.allocateDirect(coordinates.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(coordinates);
		((Buffer) buffer).position(0);
	}
}
