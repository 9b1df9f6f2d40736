package com.elrorio.filesync;

import java.io.File;

/**
 * Use FileMonitor to monitor a single local file, referenced by a
 * java.io.File instance, for changes.
 */

public class FileMonitor {
    
    /**
     * Flag indicating if the monitor is active [true] or not [false].
     */
    private boolean running = false;
    
    /**
     * The file that is to be monitored.
     */
    private File file;
    
    /**
     * Monitor thread - watches the file for changes.
     */
    private FileMonitorThread thread;
    
    /**
     * Time, in milliseconds, between polling.
     */
    private int interval;
    
    /**
     * Creates a new monitor instance that watches <em>file</em>.
     * 
     * @param file
     *            the file to be monitored.
     */
    public FileMonitor(File file, int interval) {
        this.file = file;
        this.interval = interval;
    }
    
    /**
     * Instructs the monitor to check the set file at fixed intervals of
     * <em>interval </em> milliseconds. This function runs in a separate
     * thread - the caller is not blocked. To stop the monitor, call
     * {@link #stop()}.
     */
    public void start() {
        synchronized (this) {
            if (!running) {
                thread = new FileMonitorThread(this);
                thread.start();
            }
        }
    }
    
    /**
     * Stops the internal monitoring thread that watches the file for changes.
     */
    public void stop() {
        running = false;
    }
    
    /**
     * Sets the running flag of <em>monitor</em> and returns the new value.
     */
    static boolean setRunning(FileMonitor monitor, boolean running) {
        monitor.running = running;
        return running;
    }
    
    /**
     * Returns the file watched by <em>monitor</em>.
     */
    static File getFile(FileMonitor monitor) {
        return monitor.file;
    }
    
    /**
     * Returns the running flag of <em>monitor</em>.
     */
    static boolean isRunning(FileMonitor monitor) {
        return monitor.running;
    }
    
    /**
     * Returns the polling interval of <em>monitor</em>.
     */
    static int getInterval(FileMonitor monitor) {
        return monitor.interval;
    }
}
