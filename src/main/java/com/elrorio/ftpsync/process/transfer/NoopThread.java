/*
 * Companion thread that keeps a worker's connection in use while the worker is alive. About every
 * noopDelay milliseconds it makes sure the connection is up, reconnecting with up to retryLimit
 * attempts, and then fires a noop event to FtpSync. It sleeps in minDelay steps, so a stop is seen
 * within about one step.
 */
package com.elrorio.ftpsync.process.transfer;

import com.elrorio.ftpsync.FtpSyncException;
import com.elrorio.ftpsync.event.FtpSyncNoopEvent;

public class NoopThread extends ThreadStop {

    FtpThread parentFtp = null;

    public static int noopDelay = 60000;

    /**
     * Computed once per instance, so a later change to noopDelay affects only threads created
     * afterwards. With the defaults this is 60000 / 100 = 600 sleeps.
     */
    private int noopCount = noopDelay / minDelay;

    public NoopThread(FtpThread parent) {
	super(parent.getThreadGroup(), "Noop Thread " + parent.threadNo);
	parentFtp = parent;
    }

    public void run() {
	while (parentFtp != null && parentFtp.isAlive()) {
	    try {
		check();
		for (int i = 0; i < noopCount; i++) {
		    sleep(minDelay);
		    check();
		}
		int retry = 1;
		boolean connected = false;
		while (!connected) {
		    try {
			connected = parentFtp.ftp.isConnected();
			if (!connected) {
			    parentFtp.ftp.connect();
			}
		    } catch (Exception e) {
			// After retryLimit failed connects, the failure is reported to the group, which
			// interrupts everyone, and this thread exits.
			if (retry >= parentFtp.retryLimit) {
			    Exception exception = new FtpSyncException(
				    "Sync failed. Can't connect for noop send. Retries: "
					    + retry);
			    getThreadGroup().uncaughtException(this, exception);
			    return;
			} else {
			    retry++;
			}
			continue;
		    }
		}
		parentFtp.ftpSynch.fireNoopEvent(new FtpSyncNoopEvent(
			parentFtp.threadNo));
	    } catch (Exception e) {
		if (stopped) return;
	    }
	}
    }

    public void interrupt() {
	super.interrupt();
    }
}
