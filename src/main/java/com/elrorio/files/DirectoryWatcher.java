package com.elrorio.files;

import java.io.File;

public class DirectoryWatcher {

    private File[] directories;

    private int interval;

    private boolean running = false;
    private DirectoryWatchThread thread;

    public DirectoryWatcher(File[] srcDirectories, int interval) {
        this.directories = srcDirectories;
        this.interval = interval;
    }


    public void start() {
        int[] state = StatusEvent.getState();
        synchronized (this) {
            if (state == null)
                return;

            if (!running) {
                thread = new DirectoryWatchThread(this);
                thread.start();
            }
        }
    }

    public void stop() {
        running = false;
    }

    static boolean setRunning(DirectoryWatcher directoryWatcher, boolean running) {
        return directoryWatcher.running = running;
    }

    static File[] getDirectories(DirectoryWatcher directoryWatcher) {
        return directoryWatcher.directories;
    }

    static int getInterval(DirectoryWatcher directoryWatcher) {
        return directoryWatcher.interval;
    }
}
