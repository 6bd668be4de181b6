package com.fenrovo.opengl;

import android.content.Context;

/**
 * The engine's background thread, started by its constructor. Its loop runs while running is
 * true and waits while paused; loops counts the passes made unpaused.
 */
public class BackgroundThread extends Thread {
	private static final long INTERVAL = 50;
	public volatile boolean running = true;
	public volatile long loops;
	private boolean paused;

	public BackgroundThread(Context context) {
		super("background thread");
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		try {
			while (running) {
				synchronized (this) {
					// timed, so that clearing running ends a paused thread too
					while (paused && running)
						wait(INTERVAL);
				}
				loops++;
				Thread.sleep(INTERVAL);
			}
		} catch (InterruptedException e) {
			running = false;
		}
	}

	public synchronized void pause() {
		paused = true;
	}

	public synchronized void unpause() {
		paused = false;
		notifyAll();
	}
}
