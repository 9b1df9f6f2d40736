package com.elrorio.file;

import java.io.File;

/**
 * Class used for asynchronously monitoring a file for changes.
 *
 * <code>FileWatcher</code> checks a single file periodically, checking if the last-modified
 * time has changed.  A change is reported with a status message.
 *
 * A change can be deletion or modification of the file.  Watching stops once the file no longer exists.
 *
 * <strong>NOTE: This class spawns a Java Thread when started</strong>.
 *
 */
public class FileWatcher {

    /**
     * Whether the watcher is running (processing).
     */
    boolean running = false;

    /**
     * The number of milliseconds to wait between polling the file system.
     */
    int interval;

    /**
     * The file to check.
     */
    File file;

    private FilePoller poller;

    /**
     * Creates a new <code>FileWatcher</code> to monitor the specified file with the given interval.
     * @param file The file to monitor.
     * @param interval The number of milliseconds to wait between monitoring operations.
     */
    public FileWatcher(File file, int interval) {
        this.file = file;
        this.interval = interval;
    }

    /**
     * Start processing.
     */
    public synchronized void start() {
        if (!running) {
            poller = new FilePoller(this);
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
