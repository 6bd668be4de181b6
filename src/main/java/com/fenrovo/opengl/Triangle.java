/*
 * Draws a flat triangle particle with OpenGL ES 1.x, owned by a TriangleParticles host that
 * supplies depth thresholds, colors and settings. Each draw call first advances the particle by
 * its direction divided by speed and then renders it, so motion is tied to frame rate. As z rises
 * toward 0, alpha and color are derived from the host's startZ, nonTransparentZ and fullVisibleZ,
 * and once z passes 0 the particle reports its index to the host's emit.
 */
package com.fenrovo.opengl;

import android.graphics.Color;
import android.os.SystemClock;

import com.zenmevia.game.Util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class Triangle {
	public float x = 0;
	public float y = 0;
	public float z = 1;
	public float xRot;
	public float yRot;
	public float zRot;
	public float xDir = 0.03f;
	public float yDir = 0.13f;
	public float zDir = 0;
	private FloatBuffer vertexBuffer;
	private FloatBuffer normalBuffer;
	private float[] vertices;
	private float[] normals;
	public Texture texture;
	public float r;
	public float g;
	public float b;
	public float a;
	private Random rand = new Random();
	public boolean reverseRotation;
	public float speed;
	private float angleX;
	private TriangleParticles host;
	private int index;
	
	public Triangle(float x1, float y1, float x2, float y2, float x3, float y3, int index, TriangleParticles host) {
		this.host = host;
		this.index = index;
		init(x1, y1, x2, y2, x3, y3);
	}
	
	/**
	 * Builds an equilateral triangle with height h = side * sqrt(3) / 2, top at (0, h/2) and base
	 * at y = -h/2, listed counter-clockwise to match GL_CCW; side 2 gives h of about 1.732.
	 */
	public Triangle(float side, int index, TriangleParticles host) {
		this.host = host;
		this.index = index;
		float h = (float)(side * Math.sqrt(3)) / 2;
		init(						
				0,			h / 2,	
				side / -2,	h / -2, 
				side / 2,	h / -2				
		);
	}
	
	/**
	 * Copies the corners into a direct native-order buffer and gives each vertex the normal (0, 0,
	 * 1), facing the viewer.
	 */
	public void init(float x1, float y1, float x2, float y2, float x3, float y3) {
		float[] vertices = {
				x1, y1, 0.0f,
				x2, y2, 0.0f,
				x3, y3, 0.0f
		};
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		((Buffer) vertexBuffer).position(0);
		this.vertices = vertices;
		float[] normals = {
				0,0,1,
				0,0,1,
				0,0,1
		};
		// second buffer - normal coordinates.
		byteBuffer = ByteBuffer.allocateDirect(normals.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		normalBuffer = byteBuffer.asFloatBuffer();
		normalBuffer.put(normals);
		((Buffer) normalBuffer).position(0);
		this.normals = normals;
	}
	
	public void draw(GL10 gl) {
		// speed divides the step, so a larger speed moves slower; yDir 0.13 with speed 10 climbs
		// 0.013 per frame.
		x += xDir / speed;
		y += yDir / speed;
		z += zDir / speed;
		// Each draw that finds z above 0 calls host.emit with this particle's index.
		if (z > 0)
			host.emit(index);
		// Fades in from startZ to nonTransparentZ, assuming negative depths: startZ -20,
		// nonTransparentZ -10 and z -15 give (20 - 15) / (20 - 10) = 0.5.
		if (z < host.nonTransparentZ) {
			a = (Math.abs(host.startZ) - Math.abs(z)) / (Math.abs(host.startZ) - Math.abs(host.nonTransparentZ));
		}
		else
			a = 1;
		if (!(host.engine.settings.silhouette)) {
			if (z < host.fullVisibleZ) {
				// The same kind of depth fraction, measured against fullVisibleZ, goes to
				// Util.colorTransition with the host's start and end colors; beyond fullVisibleZ
				// the triangle is white, and in silhouette mode black.
				int currentColor = Util.colorTransition(host.startColor, host.endColor, (Math.abs(host.startZ) - Math.abs(z)) / (Math.abs(host.startZ) - Math.abs(host.fullVisibleZ)));
				this.r = (float)Color.red(currentColor) / 255;
				this.g = (float)Color.green(currentColor) / 255;
				this.b = (float)Color.blue(currentColor) / 255;
			}
			else {
				this.r = 1f;
				this.g = 1f;
				this.b = 1f;
			}
		}
		else {
			this.r = 0;
			this.g = 0;
			this.b = 0;
		}
		// Premultiplies color by alpha, as Plane.draw does.
		this.r = this.r * this.a;
		this.g = this.g * this.a;
		this.b = this.b * this.a;
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
		gl.glColor4f(this.r, this.g, this.b, this.a);
		// The texture is optional; without it only the flat color is drawn.
		if (texture != null) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.buffer);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
		}
		// Resets the matrix, so each particle's position is absolute in view space.
		gl.glLoadIdentity();
		gl.glTranslatef(x, y, z);
		if (xRot > 0) {
			// xRot * speed is the period in milliseconds of one turn about the (1, 1, 1) axis;
			// with xRot 10 and speed 200 the period is 2000 ms, and 1500 ms into it angleX is 270,
			// or 90 when reversed.
			angleX = 360f * ((float)(SystemClock.uptimeMillis() % (xRot*speed)) / (xRot*speed));
			if (reverseRotation)
				angleX = 360f - angleX;
			gl.glRotatef(angleX, 1, 1, 1);
		}
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertices.length / 3);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);		
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
	}
}
