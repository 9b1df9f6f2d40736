package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.aq;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This is the Thread class that can be used to manage more than one connection
 * to a ftp server.
 */
public class ParallelTransferThread extends Thread {
	private aq client = null;
	private AppContext session = null;
	private Vector files = null;
	private long offset = 0;
	private File tempFile = null;
	private boolean running = false;
	private boolean overwrite = false;

	/**
     * Creates a new instance
     *
	 * @param client The Ftp client to manage the transfers
	 * @param session The session information and pointers
	 * @param files The list of files to be transfered
     */
	public ParallelTransferThread(aq client, AppContext session, Vector files) {
		this.client = client;
		this.session = session;
		this.files = files;
	}

	/**
     * Run method for the thread
     * Splits the job into jobs for each open connection
     */
	public void run() {
		int flag = AppContext.iterationFlag();
		try {
			try {
				// Reconnect if needed
				if (!session.getClient().isConnected()) {
					session.reconnect();
					this.client = session.getClient();
				}
				Enumeration names = this.client.q();
				Vector fileList = new Vector();
				while (names.hasMoreElements()) {
					fileList.add(names.nextElement());
					if (flag != 0) {
						break;
					}
				}
				// Get how many files are
				int fileCnt = this.files.size();
				// Get how many threads are
				int threadCnt = session.getConnectionCount();
				Vector splitFiles = new Vector();
				for (int i = 0; i < threadCnt; i++) {
					splitFiles.add(new Vector());
					if (flag != 0) {
						break;
					}
				}
				int count = 0;
				// Split the job list
				for (int i = 0; i < fileCnt; i++) {
					if (count >= splitFiles.size()) {
						count = 0;
					}
					Vector tmp = (Vector) splitFiles.get(count);
					tmp.add(this.files.get(i));
					splitFiles.setElementAt(tmp, count++);
					if (flag != 0) {
						break;
					}
				}
				// Create the worker threads that will do the ft jobs
				Vector workers = new Vector();
				for (int i = 0; i < splitFiles.size(); i++) {
					Vector jobList = (Vector) splitFiles.get(i);
					if (jobList.size() != 0) {
						FileWorker worker = new FileWorker(session, jobList, fileList, this.overwrite);
						worker.setOffset(this.offset);
						workers.add(worker);
					}
					if (flag != 0) {
						break;
					}
				}
				// Start the threads
				for (int i = 0; i < workers.size(); i++) {
					((FileWorker) workers.get(i)).start();
					if (flag != 0) {
						break;
					}
				}
				// Let the threads finish before exit
				for (int i = 0; i < workers.size(); i++) {
					if (((FileWorker) workers.get(i)).isRunning()) {
						try {
							sleep(1000);
							i--;
						} catch (Exception ex) {
						}
					}
					if (flag != 0) {
						break;
					}
				}
				session.transfersCompleted();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} finally {
			if (session.isMoveMode()) {
				if (tempFile != null) {
					this.client.a(tempFile);

				}
			}
			// Stopping this thread
			this.running = false;
		}
	}

	/**
     * This method sets the offset that for resuming transfers
	 * @param offset The offset value (in bytes)
     */
	public void setOffset(long offset) {
		this.offset = offset;
	}

	/**
     * Sets the file that we wil skip for download (move)
     * @param file The file to skip
     */
	public void prepareTransfer(File file, File tempFile) {
		this.client.a(file);
		this.tempFile = tempFile;
	}

	/**
     * Checks if this transfer job is still runing
     * @return Returns true if this thread is still alive
     */
	public boolean isRunning() {
		return this.running;
	}

	/**
     * sets the overwrite mode to existing files
     * @param mode the file overwrite mode
     */
	public void setOverwrite(boolean mode) {
		this.overwrite = mode;
	}
}
