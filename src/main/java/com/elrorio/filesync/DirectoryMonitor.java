package com.elrorio.filesync;

import java.io.File;

/**
 * Use DirectoryMonitor to monitor changes to one or more directories. Call its
 * <code> start </code> method to start monitoring the directories.
 */

public class DirectoryMonitor {
    
    /**
     * Flag indicating if the monitor is active [true] or not [false].
     */
    private boolean running = false;
    
    /**
     * Main monitor thread.
     */
    private DirectoryPoller poller;
    
    /**
     * The directories to watch.
     */
    private File[] directories;
    
    /**
     * Time, in milliseconds, to wait between polling of directories.
     */
    private int interval;
    
    /**
     * Creates a new DirectoryMonitor for the specified <em>files</em> that is
     * to be polled for changes in at the given <em>interval</em>.
     */
    public DirectoryMonitor(File[] files, int interval) {
        directories = files;
        this.interval = interval;
    }
    
    /**
     * Instructs the monitor to check the watched directories at fixed intervals
     * for changes.
     */
    public void start() {
        synchronized (this) {
            if (!running) {
                poller = new DirectoryPoller(this);
                poller.start();
            }
        }
    }
    
    /**
     * Clears the running flag of this monitor.
     */
    public void stop() {
        running = false;
    }
    
    /**
     * Returns the directories watched by <em>monitor</em>.
     */
    static File[] getDirectories(DirectoryMonitor monitor) {
        return monitor.directories;
    }
    
    /**
     * Sets the running flag of <em>monitor</em> and returns the new value.
     */
    static boolean setRunning(DirectoryMonitor monitor, boolean running) {
        monitor.running = running;
        return running;
    }
    
    /**
     * Returns the polling interval of <em>monitor</em>.
     */
    static int getInterval(DirectoryMonitor monitor) {
        return monitor.interval;
    }
}
