package com.elrorio.inet.ftp;

import com.elrorio.util.FileUtil;
import com.elrorio.util.log.Logger;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

public class Ftp implements AutoCloseable {

    private FtpFileParser fileParser;
    private FtpImplementation implementation;
    private File localDir;

    private Vector items = new Vector();

    private Vector pendingUploads;
    private HashMap<String, FtpUploadItem> uploadItemsByPath;

    private static final Logger logger;
    private static final String[] messages;

	public synchronized void uploadDir(File dir, int maxRetries, boolean binary, String fileNameSpec, int numThreads)
		throws FtpException {
        // Delegates with no delay between retries.
        uploadDir(dir, maxRetries, 0, binary, fileNameSpec, numThreads);
	}

	public synchronized void uploadDir(File dir, int maxRetries, int delay, boolean binary, String fileNameSpec, int numThreads) throws FtpException {
        // no more than one thread: use the single-threaded upload
        if (numThreads == 0 || numThreads == 1) {
            uploadDir(dir, maxRetries, delay, binary, fileNameSpec);
            return;
        }

        if (numThreads < 0) {
            throw new FtpException(messages[13] + numThreads + messages[18]);
        }

		// Captured before changing into the uploaded directory so it can be restored afterwards.
		String currentDir = getDir();

		if (!dir.exists()) {
			throw new FtpException(messages[17] + dir.getAbsolutePath() + messages[1]);
		}

		try {
			makeDir(dir.getName());
		}
		catch (FtpException f) {}  //ignore dir exists

		setDir(dir.getName());
		File originalLocalDir = getLocalDir();
		setLocalDir(dir);
		Vector files = FileUtil.listFiles(dir);
		String patternString = getDir();
		makeRemoteDirs(FileUtil.listDirectories(dir), dir);

		int attempts = 0;
		boolean success = false;

		// Attempts run from 0 to maxRetries inclusive, so maxRetries 2 allows three tries in
		// total.
		while (attempts <= maxRetries) {
			if (implementation.interrupted()) {
				return;
			}

			try {
                // Each pass re-splits the full file list, so a retry uploads every file again, not
                // just the ones that failed.
                uploadFilesConcurrently(patternString, binary, fileNameSpec, files, dir, numThreads);
                success = true;
			}
			catch (Exception e) {
				e.printStackTrace();
				abortUploadThreads();
				if (attempts >= maxRetries) {
					throw new FtpException(e.getMessage());
				}
				// wait before reconnecting and retrying
				try {
					// The delay is in seconds: delay 3 sleeps 3000 ms before reconnecting.
					Thread.sleep(delay * 1000);
				}
				catch (InterruptedException ie) {}
				disconnect();
				connect();
			}

			// The previous remote and local directories are restored only on success; an interrupt
			// or the final failure leaves the session inside the uploaded directory.
			if (success) {
				setDir(currentDir);
				setLocalDir(originalLocalDir);
				return;
			}
			attempts++;
		} // End Upload Loop
	}
	/**
	 * Uploads files concurrently using numThreads upload items. The files are split
	 * among the items, each item is started, and then they are watched until they finish.
	 */
	private void uploadFilesConcurrently(String patternString, boolean binary, String fileNameSpec,
                                        Vector files, File dir, int numThreads) throws FtpException, IOException {
        // Step 1: Create Vector of Vector of String
        pendingUploads.clear();
        uploadItemsByPath.clear();
        int len = files.size();
        Vector vectors = new Vector();
        int i;
        for (i = 0; i < numThreads; i++) {
            vectors.add(new Vector());
        }
        int j;
        // Files are dealt round-robin: 5 files over 3 threads give lists of 2, 2 and 1.
        for (i = j = 0; i < len; i++) {
            if (j >= vectors.size()) {
                j = 0;
            }
            Vector v = (Vector)vectors.get(j);
            v.add(files.get(i));
            vectors.setElementAt(v, j++);
        }

        for (i = 0; i < vectors.size(); i++) {
            Vector v = (Vector)vectors.get(i);
            // With fewer files than threads, empty lists get no upload item, so 2 files and 4
            // threads start only 2 items.
            if (v.size() != 0) {
                // Step 2: for each of the new Vector
                // Create a new FtpUploadItem for each file
                FtpUploadItem item = new FtpUploadItem(this, fileNameSpec, v, patternString, dir, binary);
                pendingUploads.add(item);
                for (j = 0; j < v.size(); j++) {
                    uploadItemsByPath.put(v.get(j).toString(), item);
                }
            }
        }
        // Step 3: Start the threads
        for (i = 0; i < pendingUploads.size(); i++) {
            FtpUploadItem item = (FtpUploadItem)pendingUploads.get(i);
            item.start();
        }
        // Step 4: Monitor pendingUploads for error counts and completion
        boolean error = false;
        String errorMsg = null;
        for (i = 0; i < pendingUploads.size(); i++) {
            FtpUploadItem item = (FtpUploadItem)pendingUploads.get(i);
            if (item.error()) {
                error = true;
                // If several items fail, the message of the last failing item in list order is the
                // one thrown.
                errorMsg = item.getErrorMessage();
            }
            if (interrupted()) {
                // call abort upon each upload
                abortUploadThreads();
                break;
            }
            // while this upload is still connected, wait for it
            if (item.getConnected()) {
                try {
                    Thread.sleep(100); // back off
                } catch (Exception e) {}
                // Stepping back re-checks the same item until it disconnects, so the loop ends
                // only after every item has finished or an interrupt aborts them.
                i--; // try this upload spot again
            }
        }
        if (error) {
            throw new FtpException(errorMsg);
        }
    }

    /**
     * Abort the thread responsible for uploading this file.
     * @param path The file that is uploading.
     */
    public void abortUploadThread(String path) {
        // The path must be a file assigned in the most recent concurrent upload; both maps are
        // cleared and rebuilt on each pass.
        FtpUploadItem uploadItem = (FtpUploadItem)uploadItemsByPath.get(path);
        uploadItem.interruptTransfer();
    }

    /**
     * Abort all upload threads.
     */
    public void abortUploadThreads() {
        // Cancels only the items created by the most recent concurrent upload.
        for (int i = 0; i < pendingUploads.size(); i++) {
            FtpUploadItem item = (FtpUploadItem)pendingUploads.get(i);
            item.cancelTransfer();
        }
    }

	/**
	 * Uploads a set of files one at a time, removing each one from the vector
	 * once it is done. Any exception stops the upload.
	 */
	private void uploadFiles(String patternString, boolean binary, String wildCard, Vector files, File file)
	throws FtpException, IOException {

		while (files.size() > 0) {
			if (implementation.interrupted()) {
				break;
			}

			setDir(patternString);
			// Always takes the head of the list; removing it after the upload lets a later call
			// carry on with the files still left.
			String fileName = (String)files.elementAt(0);
			File localFile = new File(fileName);
			String relativePath = "";

			relativePath = FileUtil.relativePath(file, localFile);

			if (relativePath != null) {
				if (!relativePath.equals("")) {
					makeDirPath(relativePath);
				}
				else {
					String remoteDir = patternString;
				}
			}
			else {
			     String remoteDir = patternString;
			}

			if (localFile.isFile()) {
				upload(wildCard, localFile);

				if (localFile.length() > 0) {
					// Checksums run only for non-empty files sent in binary mode, and a mismatch
					// stops the whole upload.
					if (binary && isFeatureSupported(messages[16])) {
						String currentDir = getDir();

						// Adds a separator so the remote path joins correctly with the file name.
						if (!currentDir.endsWith("/") && !currentDir.endsWith("\\")) {
							currentDir += "/";
						}

						boolean sucess = checksum(localFile, currentDir + localFile.getName());

						if (!sucess) {
							throw new FtpException(messages[4]);
						}
					}

				}
			}
			files.remove(fileName);
		}
	}
	// End uploadFiles

	/**
	 * Uploads the given local file under a unique name on the server, returns
	 * the unique name.
	 *
	 * @param path local file to be uploaded.
	 * @return unique file name on the server.
	 * @throws FtpException thrown upon error.
	 */
  public synchronized String uploadUnique(String path) throws FtpException {
    // Defaults to binary mode.
    return uploadUnique(path, true);
  }
	/**
	 * Uploads the given local file under a unique name on the server, returns
	 * the unique name.
	 *
	 * @param path local file to be uploaded.
	 * @param inBinMode binary mode boolean, defaults to true.
	 * @return unique file name on the server.
	 * @throws FtpException thrown upon error.
	 *
	 */
	public synchronized String uploadUnique(String path, boolean inBinMode) throws FtpException {
		return uploadUnique(new File(path), inBinMode);
	}

	/**
	 * Uploads the given local file under a unique name on the server, returns
	 * the unique name.
	 *
	 * @param file local file to be uploaded.
	 * @return unique file name on the server.
	 * @throws FtpException thrown upon error.
	 *
	 */

  public synchronized String uploadUnique(File file) throws FtpException {
    return uploadUnique(file, true);
  }

}
