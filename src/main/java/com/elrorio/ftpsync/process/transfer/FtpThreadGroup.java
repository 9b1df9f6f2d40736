/*
 * Pool that runs one FtpThread and one companion NoopThread per configured thread count over a
 * shared file list. Workers pull files through getFile. Any worker or noop failure lands in
 * uncaughtException, which records the error, stops the noop threads and interrupts the whole
 * group. join polls until every worker reports stopped, then rethrows the recorded error as an
 * FtpSyncException.
 */
package com.elrorio.ftpsync.process.transfer;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.ftpsync.FtpInfo;
import com.elrorio.ftpsync.FtpSync;
import com.elrorio.ftpsync.FtpSyncException;

import java.io.File;
import java.util.Vector;

public class FtpThreadGroup extends ThreadGroup {
    Vector threads = new Vector(10);

    Vector noopThreads = new Vector(10);

    /**
     * Holds only the most recent reported failure. A later report replaces an earlier one.
     */
    Throwable exception = null;

    /**
     * Shared with the caller and emptied as workers take files.
     */
    Vector filesList = null;

    public FtpThreadGroup(ThreadGroup parent, String name, FtpInfo serverInfo,
			  File local, Vector filesToTransfer, int processMode,
			  FtpSync sync) throws FileTransferException {
	super(parent, name);
	filesList = filesToTransfer;
	for (int i = 0; i < sync.getThreads(); i++) {
	    FtpThread thread = new FtpThread(this, i, processMode, sync,
		    serverInfo, local);
	    thread.ftp = serverInfo.getFileTransfer();
	    thread.ftp.setPassive(sync.isPassive());
	    thread.ftp.addFileTransferListener(thread);
	    threads.add(thread);
	    noopThreads.add(new NoopThread(thread));
	}
    }

    /**
     * Removes from the end of the Vector, so files are handed out in reverse list order. Returns
     * null once the list is empty or was never given.
     */
    public synchronized Object getFile() {
	if (filesList != null && filesList.size() > 0) {

	    return filesList.remove(filesList.size() - 1);
	}

	return null;
    }

    /**
     * Workers start before their noop threads. A noop thread only runs while its worker is alive.
     */
    public void runAllThreads() {
        for (int i = 0; i < threads.size(); i++) {
	    ((Thread) threads.elementAt(i)).start();
	}

	for (int i = 0; i < noopThreads.size(); i++) {
	    ((Thread) noopThreads.elementAt(i)).start();
	}
    }

    private void stopNoops() {
	for (int i = 0; i < noopThreads.size(); i++) {
	    ((NoopThread) noopThreads.elementAt(i)).interrupt();
	}
    }

    public synchronized void uncaughtException(Thread t, Throwable e) {
	stopNoops();
	exception = e;
	// ThreadGroup.interrupt calls interrupt() on each thread in the group, which sets their
	// stopped flags so their next check() throws.
	interrupt();
    }

    public void join() throws FtpSyncException {
	// The start value 100 only makes the loop run once. After that, count is the number of workers
	// not yet stopped, rechecked every 100 ms.
	int count = 100;
	while (count > 0) {
	    try {
		Thread.sleep(100);
		count = 0;
		for (int i = 0; i < threads.size(); i++) {
		    if (!((FtpThread) threads.elementAt(i)).stopped) {
			count++;
		    }
		}
	    } catch (InterruptedException e) {
	    }
	}
	stopNoops();
	if (exception != null) {
	    throw new FtpSyncException(exception);
	}
    }

    public synchronized void interruptThreads() {
	// Uses the same path as a real failure, so join later throws an FtpSyncException that wraps
	// this InterruptedException.
	uncaughtException(null, new InterruptedException(
		"FtpThreadGroup interrupted"));
    }
}
