/*
 * Builds a flat grid mesh of cols by rows cells, centered on its own origin in the z = 0 plane,
 * and draws it textured with OpenGL ES 1.x fixed-function calls. The constructor fills the vertex
 * and index arrays through setupVertices, derives texture coordinates from those vertex positions,
 * and copies the arrays into direct native-order buffers that draw hands to GL. resize and setSize
 * change the vertex array and refresh the vertex buffer themselves; after assigning normals, a
 * caller must run copyNormalsToBuffer before draw. Position and rotation fields are public and are
 * applied by Planes.draw, while draw itself reads z for fading.
 */
package com.fenrovo.opengl;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Plane implements Comparable<Plane> {
	public int cols;
	public int rows;
	private FloatBuffer vertexBuffer;
	private FloatBuffer normalBuffer;
	private ShortBuffer indexBuffer;
	public Texture texture;
	public float[] vertices;
	public float[] normals;
	private short[] indices;
	
	public float x = 0;
	public float y = 0;
	public float z = 0;
	public float xRot;
	public float yRot;
	public float zRot;
	public float xDir;
	public float yDir;
	public float zDir;
	/**
	 * With both thresholds at -Float.MAX_VALUE, any ordinary z counts as fully visible, so the
	 * fade in draw is off until a caller sets them.
	 */
	public float zAlphaVisible = -Float.MAX_VALUE;
	public float zAlphaInvisible = -Float.MAX_VALUE;
	public float height;
	public float width;

	public float red = 1f;
	public float green = 1f;
	public float blue = 1f;
	/**
	 * Only applied when useColor is true; otherwise draw uses white, so this zero default does not
	 * hide an uncolored plane.
	 */
	public float alpha = 0f;
	public boolean useColor = false;
	
	public int orientation;
	
	public Plane(GL10 gl, Bitmap bitmap, float width, float height, int cols, int rows, boolean invertY) {
		this.width = width;
		this.height = height;
		this.cols = cols;
		this.rows = rows;
		setupVertices();
		float[] textureCoordinates = null;
		// Texture coordinates are computed from vertices, so setupVertices must run first; without
		// a bitmap a Texture is still created, so draw always has a coordinate buffer to point at.
		if (bitmap != null) {
			textureCoordinates = generateTextureCoordinates(invertY);
			texture = new Texture(gl, bitmap);
			texture.setTextureCoordinates(textureCoordinates);
		}
		else {
			textureCoordinates = generateTextureCoordinates(invertY);
			texture = new Texture();
			texture.setTextureCoordinates(textureCoordinates);
		}		
		// Uses 4 bytes per float in native order, which the GL pointer calls read directly; the
		// position is reset to 0 so GL reads from the start.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		((Buffer) vertexBuffer).position(0);
		// The normal buffer is sized like the vertex buffer but left empty; normals stays null
		// until a caller assigns it and calls copyNormalsToBuffer.
		byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		normalBuffer = byteBuffer.asFloatBuffer();
			
		// Uses 2 bytes per index, matching GL_UNSIGNED_SHORT in draw.
		byteBuffer = ByteBuffer.allocateDirect(indices.length * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		indexBuffer = byteBuffer.asShortBuffer();
		indexBuffer.put(indices);
		((Buffer) indexBuffer).position(0);
	}

	public Plane(GL10 gl, Bitmap bitmap, float width, float height, int cols, int rows) {
		this(gl, bitmap, width, height, cols, rows, true);
	}
	
	/**
	 * Splits a packed ARGB int into 0..1 channels; 0x80FF0000 gives red 1, green 0, blue 0 and
	 * alpha about 0.5.
	 */
	public void setColor(int color) {
		setColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
	}
	
	public void setColor(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
		useColor = true;
	}
	
	public void setupVertices() {
		// Holds one vertex of three floats per grid corner and six indices (two triangles) per
		// cell; cols 2, rows 1 gives 6 vertices (18 floats) and 12 indices.
		vertices = new float[3 * (cols + 1) * (rows + 1)];
		indices = new short[6 * cols * rows];		

		float zBaseValue = 0.0f;
		// The grid spans -width/2..width/2 and -height/2..height/2, so the plane is centered on
		// its local origin.
		float xBaseValue = width / -2;
		float yBaseValue = height / -2;
		float xOffset = width / cols;
		float yOffset = height / rows;
		
		int currentVertex = 0;
		int currentIndex = 0;
		short widthVal = (short)(cols + 1);
		for (int y = 0; y < rows + 1; y++) {		
			for (int x = 0; x < cols + 1; x++) {
				vertices[currentVertex + 0] = xBaseValue + xOffset * x;
				vertices[currentVertex + 1] = yBaseValue + yOffset * y;
				vertices[currentVertex + 2] = zBaseValue;
				currentVertex += 3;
				// n is this corner's row-major index; every cell except those past the last row
				// and column gets triangles n, n+1, n+cols+1 and n+1, n+cols+2, n+cols+1, both
				// counter-clockwise with y upward, matching GL_CCW in draw.
				int n = (cols+1) * y + x;
				if (y < rows && x < cols) {
					indices[currentIndex+0] = (short)n;
					indices[currentIndex+1] = (short)(n + 1);
					indices[currentIndex+2] = (short)(n + widthVal);
					indices[currentIndex+3] = (short)(n + 1);
					indices[currentIndex+4] = (short)(n + 1 + widthVal);
					indices[currentIndex+5] = (short)(n + 1 + widthVal - 1);
					currentIndex += 6;
				}
										
			}
		}
	}
	
	/**
	 * Maps each vertex to u = (x + width/2) / width and v = (y + height/2) / height, so the grid's
	 * edges land on 0 and 1.
	 */
	public float[] generateTextureCoordinates(boolean invertY) {
		float[] textureCoordinates = new float[2 * (cols + 1) * (rows + 1)];
		float[] textureCoordinatesBeforeInverting = new float[2 * (cols + 1) * (rows + 1)];
		for (int i = 0; i < vertices.length / 3; i++) {
			float ux = vertices[i*3 + 0] + width / 2;
			float uy = vertices[i*3 + 1] + height / 2;
			ux = ux / width;
			uy = uy / height;
			textureCoordinates[i*2 + 0] = ux;
			textureCoordinates[i*2 + 1] = uy;
			textureCoordinatesBeforeInverting[i*2 + 0] = ux;
			textureCoordinatesBeforeInverting[i*2 + 1] = uy;
		}
		// Each v is taken from the vertex at the mirrored array position, which for this grid
		// gives 1 - v; with one cell, vertex 0 (bottom-left, v 0) takes vertex 3's v of 1.
		if (invertY) {
			for (int i = 1; i < textureCoordinates.length; i+=2) {
				textureCoordinates[i] = textureCoordinatesBeforeInverting[textureCoordinatesBeforeInverting.length - i];
			}
		}
		return textureCoordinates;
	}
	
	/**
	 * Scales x and y of every vertex around the plane's center; texture coordinates stay put, so
	 * the image stretches with the mesh.
	 */
	public void resize(float multiplierX, float multiplierY) {
		width *= multiplierX;
		height *= multiplierY;
		for (int i = 0; i < vertices.length; i += 3) {
			vertices[i + 0] *= multiplierX;
			vertices[i + 1] *= multiplierY;
		}
		copyVerticesToBuffer();
	}
	
	/**
	 * Rebuilds the grid with the current cols and rows, so the array keeps its length and fits the
	 * buffer allocated in the constructor.
	 */
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		setupVertices();
		copyVerticesToBuffer();
	}
	
	/**
	 * Overwrites the existing direct buffer, so vertices must not hold more floats than the
	 * constructor allocated.
	 */
	public void copyVerticesToBuffer() {
		((Buffer) vertexBuffer).position(0);
		vertexBuffer.put(vertices);
		((Buffer) vertexBuffer).position(0);
	}
	
	/**
	 * normals must be non-null and hold no more floats than vertices.
	 */
	public void copyNormalsToBuffer() {
		((Buffer) normalBuffer).position(0);
		normalBuffer.put(normals);
		((Buffer) normalBuffer).position(0);
	}
	
	public void draw(GL10 gl) {
		// alpha fades in linearly as z goes from zAlphaInvisible to zAlphaVisible
		float alphaUsed;
		if (z <= zAlphaInvisible)
			alphaUsed = 0;
		else if (z >= zAlphaVisible)
			alphaUsed = 1;
		else {
			// With invisible -10 and visible -5, z = -8 gives 2 / 5 = 0.4.
			float diff = zAlphaVisible - zAlphaInvisible;
			float curr = z - zAlphaInvisible;
			alphaUsed = curr / diff;
		}
		// Channels are premultiplied by alpha, so setColor(1, 0, 0, 0.5) at full fade sends 0.5,
		// 0, 0, 0.5.
		if (useColor) {
			gl.glColor4f(red * alpha * alphaUsed, green * alpha * alphaUsed, blue * alpha * alphaUsed, alpha * alphaUsed);
		}
		else
			gl.glColor4f(1 * alphaUsed,	1 * alphaUsed, 1 * alphaUsed, 1 * alphaUsed);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		
		// Normals are bound only once a normals array exists.
		if (normals != null) {
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
		}
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.buffer);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
		gl.glEnable(GL10.GL_ALPHA_TEST);
		// Draws two triangles per cell from the index buffer, using whatever model-view matrix the
		// caller set, such as the one from Planes.draw.
		gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
	
	/**
	 * Orders planes by the absolute value of x, nearest to x = 0 first; y and z play no part.
	 */
	@Override
	public int compareTo(Plane y) {
		return Math.abs(x) < Math.abs(y.x) ? -1 : Math.abs(x) > Math.abs(y.x) ? 1 : 0;
	}
}
