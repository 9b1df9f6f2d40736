/*
 * Holds several files and a depth value for a MultiFileMonitorThread; start, synchronized on the
 * monitor, creates and starts a new worker whenever running is false, and stop only sets running
 * to false.
 */
package com.elrorio;

import java.io.File;

public class MultiFileMonitor {
    File[] files;
    int depth;
    boolean running = false;
    private MultiFileMonitorThread worker;

    public MultiFileMonitor(File[] files, int level) {
        this.files = files;
        depth = level;
    }


    public void start() {
        synchronized (this) {
            if (running == false) {
                worker = new MultiFileMonitorThread(this);
                worker.start();
            }
        }
    }

    public void stop() {
        running = false;
    }
}
