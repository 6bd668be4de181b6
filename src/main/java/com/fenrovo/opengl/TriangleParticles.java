package com.fenrovo.opengl;

import java.util.Random;

/**
 * Host of a set of triangle particles: each starts at startZ at a random place in view, fades in
 * up to nonTransparentZ, changes from startColor to endColor up to fullVisibleZ, and is emitted
 * again once it passes z=0.
 */
public class TriangleParticles {
	public OpenGLEngine engine;
	public Triangle[] triangles;
	public float startZ;
	public float nonTransparentZ;
	public float fullVisibleZ;
	public int startColor = 0xffffffff;
	public int endColor = 0xffffffff;
	private Random rand = new Random();

	public TriangleParticles(OpenGLEngine engine, int count, float side, float startZ) {
		this.engine = engine;
		this.startZ = startZ;
		triangles = new Triangle[count];
		for (int i = 0; i < count; i++) {
			triangles[i] = new Triangle(side, i, this);
			triangles[i].speed = 1;
			triangles[i].zDir = 0.1f;
			emit(i);
		}
	}

	public void emit(int index) {
		Triangle t = triangles[index];
		t.z = startZ;
		t.x = engine.getX(rand.nextFloat(), startZ, 0);
		t.y = engine.getY(rand.nextFloat(), startZ, 0);
	}
}
