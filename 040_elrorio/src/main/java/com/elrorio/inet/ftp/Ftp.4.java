package com.elrorio.inet.ftp;

import com.elrorio.util.FileDeleter;
import com.elrorio.util.logging.Logger;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class Ftp implements AutoCloseable {

	private static final Logger logger;
	private static final String[] messages;

	private File localDir;
	private FtpImplementation implementation;
	private Vector entries;
	private HashMap<String, FtpDownloadItem> downloadItems;

	private void downloadInThreads(final String dir, final File localDir, final boolean force, final Vector files, final int numOfThreads) throws IOException, FtpException {
		this.entries.clear();
		this.downloadItems.clear();
		final int total = files.size();
		final Vector<Vector> v = new Vector<Vector>();
		for (int i = 0; i < numOfThreads; ++i) {
			v.add(new Vector());
		}
		// spread the files over the thread lists in turn
		int j = 0;
		// Round robin: 5 files over 2 lists gives files 0, 2, 4 to list 0 and files 1, 3 to list
		// 1.
		for (int i = 0; i < total; ++i) {
			if (j >= v.size()) {
				j = 0;
			}
			final Vector vector = v.get(j);
			vector.add(files.get(i));
			v.setElementAt(vector, j++);
		}
		for (int count = 0; count < v.size(); ++count) {
			final Vector vector2 = v.get(count);
			// Empty lists start no thread, so fewer files than numOfThreads means fewer threads.
			if (vector2.size() != 0) {
				final FtpDownloadItem item = new FtpDownloadItem(this, vector2, force, dir, this.localDir);
				this.entries.add(item);
				for (int k = 0; k < vector2.size(); ++k) {
					// Keyed by each file's string form so a single transfer can be aborted by
					// name. A duplicate name maps to the later item.
					this.downloadItems.put(vector2.get(k).toString(), item);
				}
			}
		}
		for (int count = 0; count < this.entries.size(); ++count) {
			((FtpDownloadItem) this.entries.get(count)).start();
		}
		// wait for every download thread, stopping all of them when interrupted
		boolean b2 = false;
		String errorMessage = null;
		for (int i = 0; i < this.entries.size(); ++i) {
			final FtpDownloadItem ftpDownloadItem = (FtpDownloadItem) this.entries.get(i);
			if (ftpDownloadItem.error()) {
				b2 = true;
				errorMessage = ftpDownloadItem.getErrorMessage();
			}
			if (this.interrupted()) {
				this.abortDownloadThreads();
				break;
			}
			if (ftpDownloadItem.getConnected()) {
				try {
					Thread.sleep(100L);
				} catch (Exception ex) {
				}
				// Stepping back makes the loop poll the same item every 100 ms until it is no
				// longer connected. Only then does it move on, so the loop ends once every thread
				// has finished. If several items failed, the last one's message is thrown.
				--i;
			}
		}
		if (b2) {
			throw new FtpException(errorMessage);
		}
	}

	/**
	 * Abort the specified download thread.
	 *
	 * @param fileName of the thread to interrupt
	 */
	public void abortDownloadThread(final String fileName) {
		this.downloadItems.get(fileName).interruptTransfer();
	}

	/**
	 * Abort all the download threads started by this object.
	 */
	public void abortDownloadThreads() {
		for (int i = 0; i < this.entries.size(); ++i) {
			((FtpDownloadItem) this.entries.get(i)).cancelTransfer();
		}
	}

	/**
	 * Download a remote directory, maintaining the remote hierachy locally, using the specified
	 * maximum number of retries in the specified retry interval.
	 *
	 * @param remoteDir crawl entry point on the remote server
	 * @param retries    number of retries to make on failed download before aborting
	 * @param retryDelay interval in seconds to wait between retries
	 * @param force     if <code>true</code> then each downloaded file is checked against the server's checksum where supported
	 */
	public synchronized void downloadDir(final String remoteDir, final int retries, final int retryDelay, final boolean force) throws FtpException {
		final String from = this.getDir();
		this.setDir(remoteDir);
		final File to = this.getLocalDir();
		final String lastPathSegment = lastPathSegment(remoteDir);
		if (!lastPathSegment.equals(Ftp.messages[37])) {
			this.setLocalDir(this.makeLocalDir(lastPathSegment));
		}
		final Vector remoteFiles = this.getRemoteFileList(remoteDir);
		final Vector remoteSubdirFiles = this.listSubdirectories(remoteDir);
		this.makeLocalDirectories(remoteSubdirFiles, new File(remoteDir));
		final String s = this.getDir();
		final File from2 = this.getLocalDir();
		int i = 0;
		// Makes retries + 1 attempts in all; retries = 2 allows 3.
		while (i <= retries) {
			if (this.implementation.interrupted()) {
				return;
			}
			try {
				this.downloadFileList(s, from2, force, remoteFiles);
			} catch (Exception ex) {
				if (i >= retries) {
					throw new FtpException(ex.getMessage());
				}
				try {
					// retryDelay is in seconds; 5 sleeps 5000 ms.
					Thread.sleep(retryDelay * 1000);
				} catch (InterruptedException ex2) {
				}
				// Reconnects before the next attempt. remoteFiles keeps only the files not yet
				// done, so the retry resumes where it stopped.
				this.disconnect();
				this.connect();
				++i;
				continue;
			}
			// The original remote and local directories are restored only after a successful pass.
			this.setDir(from);
			this.setLocalDir(to);
			return;
		}
	}

	/**
	 * Downloads the listed remote files into the matching local directories,
	 * removing each entry from the list once it is done.
	 */
	private void downloadFileList(final String remoteStartDir, final File localStartDir, final boolean useC, final Vector v) throws IOException, FtpException {
		final File file = new File(remoteStartDir);
		while (v.size() > 0) {
			if (this.implementation.interrupted()) {
				return;
			}
			// Resets both directories for every file because the previous file may have moved into
			// a subdirectory.
			this.setDir(remoteStartDir);
			this.setLocalDir(localStartDir);
			final String s = (String) v.elementAt(0);
			final File file2 = new File(s);
			final String s2 = FileDeleter.getRelativePath(file, file2);
			if (s2 != null && !s2.equals("")) {
				this.setDir(s2);
				this.setLocalDir(this.makeLocalDir(s2));
			}
			// Rejects a remote name whose local target would resolve outside the current local
			// directory, such as "../x".
			if (!isWithin(this.getLocalDir(), new File(this.getLocalDir(), file2.getName()))) {
				throw new FtpException("Invalid file name: " + file2.getName());
			}
			this.download(file2.getName());
			final File file3 = new File(this.getLocalDir() + "/" + file2.getName());
			// Checksum is verified only for non-empty files, when requested and when the server
			// reports the messages[24] feature.
			if (file3.length() > 0L) {
				if (useC) {
					if (this.isFeatureSupported(Ftp.messages[24])) {
						String dir = this.getDir();
						if (!dir.endsWith("/")) {
							if (!dir.endsWith("\\")) {
								dir += "/";
							}
						}
						if (!this.checksum(file3, dir + file2.getName())) {
							throw new FtpException(Ftp.messages[26]);
						}
					}
				}
			}
			// An entry is removed only after it succeeds, so a failure leaves it first in the list
			// for the caller's retry.
			v.remove(0);
		}
	}

	/**
	 * Interrupts this object's current operation.
	 */
	public void interrupt() {
		this.implementation.interrupt();
	}

	/**
	 * Returns true if the current operation has been interrupted
	 * by the {@link #interrupt} method.
	 *
	 * @return whether the operation has been interrupted
	 */
	public boolean interrupted() {
		return this.implementation.interrupted();
	}

	/**
	 * Issues the specified FTP command and returns the command response.
	 * This method is intended for advanced FTP use, when support for the
	 * command requested is not provided directly by this FTP class.
	 *
	 * @param command to issue
	 * @return string reply
	 * @throws FtpException if an error occurs
	 */
	public synchronized String issueCommand(final String command) throws FtpException {
		return this.implementation.issueCommand(command);
	}

	/**
	 * Same as issueCommand but check the return code for an error code.
	 *
	 * @param cmd command to run
	 * @return the server reply
	 * @see #issueCommand(String)
	 */
	public synchronized String issueCommandCheck(final String cmd) throws FtpException {
		return this.implementation.issueCommandCheck(cmd);
	}

	/**
	 * Logs in to an FTP server using the set credentials.
	 *
	 * @throws FtpException if error occurs
	 */
	public synchronized void login() throws FtpException {
		this.implementation.login();
	}

	/**
	 * Create a remote directory
	 *
	 * @param dirName name of directory to create
	 * @throws FtpException on failure
	 * @see #makeDirRecursive
	 */
	public synchronized void makeDir(final String dirName) throws FtpException {
		this.implementation.makeDir(dirName);
	}

	/**
	 * Same as {@link #makeDir} but creates, one after another, every directory of the
	 * '/' separated path that does not exist yet. A leading current remote directory
	 * is stripped from the path first.
	 *
	 * @param dirName to make
	 * @throws FtpException on failure
	 */
	public synchronized void makeDirRecursive(String dirName) throws FtpException {
		final String workingDir = this.getDir();
		// Strips the working directory only when it is a leading prefix.
		if (dirName.indexOf(workingDir) == 0) {
			dirName = dirName.substring(workingDir.length());
		}
		final StringTokenizer tokenizer = new StringTokenizer(dirName, "/");
		while (tokenizer.hasMoreElements()) {
			final String token = (String) tokenizer.nextElement();
			try {
				// Tries to enter each segment and creates it only if entering fails.
				this.setDir(token);
			} catch (FtpException e) {
				this.makeDir(token);
				this.setDir(token);
			}
		}
		// Returns to the starting remote directory after the walk.
		this.setDir(workingDir);
	}

	/**
	 * Creates, if it does not exist yet, the given directory relative to the
	 * current local directory.
	 *
	 * @param path of the directory, relative to the current local directory
	 * @return File object describing the local directory
	 */
	public synchronized File makeLocalDir(final String path) {
		final File f = new File(getLocalDir(), path);
		try {
			// Refuses a path that resolves outside the current local directory.
			if (!isWithin(getLocalDir(), f)) {
				throw new IllegalArgumentException("Invalid directory name: " + path);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Invalid directory name: " + path, e);
		}
		createParentDirs(f);
		if (!f.exists()) {
			f.mkdir();
		}
		return f;
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first. A null base
	 * means the process working directory.
	 */
	private static boolean isWithin(final File base, final File f) throws IOException {
		final String basePath = (base != null ? base : new File(".")).getCanonicalPath();
		final String path = f.getCanonicalPath();
		// The separator is appended so a sibling that shares a prefix is not treated as inside.
		// With base "/data/in", "/data/inbox/x" fails and "/data/in/x" passes.
		final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}

}
