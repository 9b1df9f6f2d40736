package com.elrorio;

import java.io.File;
import java.util.Vector;

public class FileWatcher {

	private File folder;
	private boolean running;
	private FilePollerThread poller;
	private Vector listeners;
	private int interval;

	public FileWatcher(File watchedFolder, int pollInterval) {
		running = false;
		listeners = new Vector();
		folder = watchedFolder;
		interval = pollInterval;
	}

	public void start() {
		synchronized (this) {
			if (!running) {
				poller = new FilePollerThread(this);
				poller.start();
			}
		}
	}

	public void stop() {
		running = false;
	}

	static boolean setRunning(FileWatcher watcher, boolean value) {
		return watcher.running = value;
	}

	static File getFolder(FileWatcher watcher) {
		return watcher.folder;
	}

	static boolean isRunning(FileWatcher watcher) {
		return watcher.running;
	}

	static int getInterval(FileWatcher watcher) {
		return watcher.interval;
	}
}
