/*
 * Base thread with a cooperative stop flag: interrupt() sets stopped, and check() throws
 * FtpSyncException once it is set, which lets callers abort between steps.
 */
package com.elrorio.ftpsync.process.transfer;

import com.elrorio.ftpsync.FtpSyncException;

public class ThreadStop extends Thread {

    protected boolean stopped = false;

    public static int minDelay = 100;

    public ThreadStop(ThreadGroup parent, String name) {
	super(parent, name);
    }

    protected void check() throws FtpSyncException {
	if (stopped) {
	    throw new FtpSyncException("FtpProcess interrupted");
	}
    }

    public void interrupt() {
	// Set before the platform interrupt, so code woken from sleep by the interrupt already sees
	// stopped.
	stopped = true;

	super.interrupt();
    }
}
