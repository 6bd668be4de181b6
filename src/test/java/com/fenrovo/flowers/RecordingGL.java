/*
 * Wraps the GL from StandInGL.create() in a dynamic proxy that forwards every call unchanged.
 * glTranslatef and glRotatef calls are also logged as the method name plus Arrays.toString of the
 * arguments, so tests compare exact strings with float formatting such as 0.0.
 */
package com.fenrovo.flowers;

import net.rbgrn.android.glwallpaperservice.StandInGL;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** The stand-in GL, with its translations and rotations written down, e.g. "glTranslatef[1.0, 2.0, 3.0]". */
final class RecordingGL {
	final List<String> calls = new ArrayList<String>();
	final GL10 gl;

	RecordingGL() {
		GL10 standIn = StandInGL.create();
		gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			if (method.getName().equals("glTranslatef") || method.getName().equals("glRotatef"))
				calls.add(method.getName() + Arrays.toString(args));
			return method.invoke(standIn, args);
		});
	}

	/** The translation that directly follows the given call. */
	float[] translationAfter(String call) {
		// indexOf finds the first match; with no match i is -1 and the first logged entry is
		// parsed instead.
		int i = calls.indexOf(call);
		String next = calls.get(i + 1);
		String[] parts = next.substring(next.indexOf('[') + 1, next.length() - 1).split(", ");
		return new float[] { Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]) };
	}
}
