package com.elrorio.file;

import java.io.File;

/**
 * Class used for asynchronously monitoring files in directories.
 *
 * <code>DirectoryWatcher</code> monitors a list of directories.  Once started, it periodically indexes the files in the
 * directories, and compares it to the previous index.  Added, removed and modified files are reported with a
 * status message.
 *
 * <strong>NOTE: This class spawns a Java Thread when started</strong>.
 */
public class DirectoryWatcher {

    /**
     * Whether the watcher is running (processing).
     */
    boolean running = false;

    /**
     * The number of milliseconds to wait between polling the file system.
     */
    int interval;

    /**
     * The directories to check.
     */
    File[] directories = null;

    private DirectoryPoller poller;

    /**
     * Creates a new <code>DirectoryWatcher</code> to monitor the specified directories with the given interval.
     * @param directories The directories to monitor.
     * @param interval The number of milliseconds to wait between monitoring operations.
     */
    public DirectoryWatcher(File[] directories, int interval) {
        this.directories = directories;
        this.interval = interval;
    }

    /**
     * Start processing.
     */
    public synchronized void start() {
        if (!running) {
            poller = new DirectoryPoller(this);
            poller.start();
        }
    }

    /**
     * Stop processing.
     */
    public void stop() {
        running = false;
    }
}
