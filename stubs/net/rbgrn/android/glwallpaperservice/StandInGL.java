/*
 * Stand-in for the device's OpenGL ES 1.0 (a renderer is not rebuilt here): a GL10 that accepts
 * every call and draws nothing; glGenTextures hands out fresh texture names.
 */
package net.rbgrn.android.glwallpaperservice;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public final class StandInGL {

	private StandInGL() {
	}

	public static GL10 create() {
		AtomicInteger lastName = new AtomicInteger();
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "glGenTextures":
						int n = (Integer) args[0];
						for (int i = 0; i < n; i++) {
							if (args[1] instanceof int[])
								((int[]) args[1])[(Integer) args[2] + i] = lastName.incrementAndGet();
							else
								((IntBuffer) args[1]).put(i, lastName.incrementAndGet());
						}
						return null;
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return "StandInGL";
					}
					Class<?> type = method.getReturnType();
					if (type == boolean.class)
						return false;
					if (type == int.class)
						return 0;
					return null;
				});
	}
}
