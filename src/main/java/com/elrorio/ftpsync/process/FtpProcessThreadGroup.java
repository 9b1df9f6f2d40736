/*
 * Watches one FtpProcessThread set by setProcess, which must come before join: join polls every 10
 * ms until it dies, then rethrows, wrapped, the throwable uncaughtException recorded.
 */
package com.elrorio.ftpsync.process;

import com.elrorio.ftpsync.FtpSyncException;

public class FtpProcessThreadGroup extends ThreadGroup {

	FtpProcessThread thread = null;
	Throwable exception = null;

	public FtpProcessThreadGroup() {
		super("Ftp Process group");
	}

	public void setProcess(FtpProcessThread thread) {
		this.thread = thread;
	}

	public void join() throws FtpSyncException {
		while (thread.isAlive()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException iex) {
				// do nothing
			}
		}

		if (exception != null) {
			throw new FtpSyncException(exception);
		}
	}

	public synchronized void uncaughtException(Thread current, Throwable exception) {
		this.exception = exception;
		this.interrupt();
	}
}
