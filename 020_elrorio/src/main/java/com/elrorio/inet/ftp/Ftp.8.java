package com.elrorio.inet.ftp;

import com.elrorio.util.Directories;
import com.elrorio.util.filter.MatcherFactory;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

/**
 * FTP client component.
 */
public class Ftp implements AutoCloseable {


  private static final MatcherFactory logger;

  private File localDir;

  /** Reference to the file parser currently in use.
   */
  private FtpFileParser fileParser;
  private FtpImplementation implementation;
  private Vector entries;

  /** Upload threads started by a multi-threaded directory upload. */
  private Vector entries2;

  /** Upload thread handling each local file path. */
  private HashMap<String, FtpUploadItem> uploadItems;

  private static final String[] messages;

  /**
   * <p>Upload a local directory and its subdirectories to the current remote
   * directory.</p>
   *
   * @param dir Directory to be uploaded
   * @param numRetries If an upload is unsuccessful, how many times should it try
   * again
   * @param checkIntegrity If true, uploaded files are verified by checksum when
   * the server supports it
   * @param uploadString Value passed to upload(String, File) for each uploaded file
   * @param maxThreads How many threads should be used to do the upload
   *
   * @throws FtpException If an operation specific FTP error occurs.
   */
  public synchronized void uploadDir(File dir, int numRetries, boolean checkIntegrity, String uploadString,
                                     int maxThreads) throws FtpException {

    uploadDir(dir, numRetries, 0, checkIntegrity, uploadString, maxThreads);

  }

  /**
   * <p>Upload a local directory and its subdirectories to the current remote
   * directory.</p>
   *
   * @param dir Directory to be uploaded
   * @param numRetries If an upload is unsuccessful, how many times should it try
   * again
   * @param retryTime How many seconds to wait before trying again
   * @param checkIntegrity If true, uploaded files are verified by checksum when
   * the server supports it
   * @param uploadString Value passed to upload(String, File) for each uploaded file
   * @param maxThreads How many threads should be used to do the upload; 0 or 1
   * uploads without extra threads
   *
   * @throws FtpException If an operation specific FTP error occurs.
   */
  public synchronized void uploadDir(File dir, int numRetries, int retryTime, boolean checkIntegrity,
                                     String uploadString, int maxThreads) throws FtpException {

    // Only 2 or more threads take the multi-threaded path. 0 and 1 fall through to the
    // single-threaded uploadDir, and negative counts are rejected.
    if (maxThreads != 0 && maxThreads != 1) {
      if (maxThreads < 0) {
        throw new FtpException(messages[31] +maxThreads+ messages[25]);
      }

      // The remote directory is saved here so it can be restored after a successful upload.
      String ftpDir = getDir();

      boolean f = false;

      if (!dir.exists()) {
        throw new FtpException(messages[21]  + dir.getAbsolutePath() + messages[32]);
      }

      // Any makeDir failure is ignored, so a remote directory that already exists does not stop
      // the upload. setDir below still fails if the directory is missing.
      try {
        makeDir(dir.getName());
      } catch (FtpException ex) {}

      setDir(dir.getName());

      File lDir = getLocalDir();
      setLocalDir(dir);

      Vector dirs = Directories.getFileList(dir);
      // sDir is the remote copy of dir. Every upload thread starts from it.
      String sDir = getDir();
      makeDirTree(Directories.getDirectoryList(dir), dir);

      int tries = 0;
      // There are up to numRetries + 1 attempts, so numRetries = 2 gives 3.
      while (tries <= numRetries) {

        // If the current system is interrupted
        if (implementation.interrupted()) {
          break;
        }

        try {
          // Upload the files
          runUploadThreads(sDir, checkIntegrity, uploadString, dirs, dir, maxThreads);
          f = true;
        } catch (Exception e) {
          e.printStackTrace();
          abortUploadThreads();

          // On the last attempt the error is rethrown with its message only.
          if (tries >= numRetries) {
            throw new FtpException(e.getMessage());
          } else {
            try {
              // retryTime is in seconds, so 5 sleeps 5000 ms.
              Thread.sleep(retryTime * 1000);
            } catch (InterruptedException ex) {}

            // The session is reconnected before the next attempt.
            disconnect();
            connect();
          }
        }

        // On success, restore the previous remote and local directories and stop
        if (f) {
          // The directories are restored only on success. After an interrupt or a thrown error
          // they stay at dir.
          setDir(ftpDir);
          setLocalDir(lDir);
          break;
        }

        tries++;

      }

    } else {
      uploadDir(dir, numRetries, retryTime, checkIntegrity, uploadString);
    }

  }

  /**
   * Run a synchronous upload that utilizes several threads for performance.
   *
   * @param sDir Current FTP directory
   * @param checkIntegrity Whether uploaded files are verified by checksum
   * @param uploadString Value passed to upload(String, File) for each uploaded file
   * @param dirs Vector of local files being uploaded
   * @param dir Local directory being uploaded
   * @param maxThreads Number of threads used to upload
   *
   * @throws FtpException If an upload thread reported an error
   */
  private void runUploadThreads(String sDir, boolean checkIntegrity, String uploadString, Vector dirs, File dir,
                                int maxThreads) throws FtpException, IOException {
    // This clears the state of the previous run. abortUploadThread looks files up in uploadItems.
    entries2.clear();
    uploadItems.clear();

    int size = dirs.size();
    int numThreads = maxThreads;
    Vector threads = new Vector();

    int y;
    for (y = 0; y < numThreads; y++) {
      threads.add(new Vector());
    }

    // Distribute the files among the threads in turn
    y = 0;
    // Files are dealt out round-robin. With 5 files and 2 threads, thread 0 gets files 0, 2 and 4,
    // and thread 1 gets files 1 and 3.
    for (int n = 0; n < size; n++) {
      if (y >= threads.size()) {
        y = 0;
      }

      Vector threadFiles = (Vector)threads.get(y);
      threadFiles.add(dirs.get(n));
      threads.setElementAt(threadFiles, y++);
    }

    for (int n = 0; n < threads.size(); n++) {
      Vector threadFiles = (Vector)threads.get(n);

      // Empty lists get no uploader, so with fewer files than maxThreads fewer threads run.
      if (threadFiles.size() != 0) {
        FtpUploadItem ftpUploader = new FtpUploadItem(this, uploadString, threadFiles, sDir, dir, checkIntegrity);
        entries2.add(ftpUploader);

        for (int t = 0; t < threadFiles.size(); ++t) {
          uploadItems.put(threadFiles.get(t).toString(), ftpUploader);
        }
      }
    }

    for (int n = 0; n < entries2.size(); ++n) {
      ((FtpUploadItem)entries2.get(n)).start();
    }

    boolean re = false;
    String rem = null;

    // Wait for each thread to finish, collecting errors
    for (int n = 0; n < entries2.size(); n++) {
      FtpUploadItem threads1 = (FtpUploadItem)entries2.get(n);

      if (threads1.error()) {
        re = true;
        rem = threads1.getErrorMessage();
      }

      // An interrupt cancels all threads and stops waiting.
      if (interrupted()) {
        abortUploadThreads();
        break;
      }

      if (threads1.getConnected()) {
        try {
          Thread.sleep(100L);
        } catch (Exception ex) {}

        --n;
      }
    }

    if (re) {
      throw new FtpException(rem);
    }
  }

  /**
   * file must be a path string handed out in the latest run, since the map is keyed by it.
   */
  public void abortUploadThread(String file) {
    ((FtpUploadItem)this.uploadItems.get(file)).interruptTransfer();
  }

  public void abortUploadThreads() {
    int index = 0;

    while(index < this.entries2.size()) {
      ((FtpUploadItem)this.entries2.get(index)).cancelTransfer();
      ++index;
    }

  }

  /**
   * Method that actually does the uploading.
   *
   * @param remoteDir Remote directory to change to before each file
   * @param checkIntegrity Whether uploaded files are verified by checksum
   * @param uploadString Value passed to upload(String, File) for each file
   * @param files Vector of files to upload; each is removed once handled
   * @param baseDir Local directory the files are relative to
   */
  private void uploadFiles(String remoteDir, boolean checkIntegrity, String uploadString, Vector files, File baseDir) throws FtpException, IOException {
    // Each file is removed only after it is handled. A thrown error or an interrupt leaves it and
    // the rest of the files in the vector.
    while(files.size() > 0) {
      if (this.implementation.interrupted()) {
        break;
      }

      // The session returns to remoteDir for every file, so each relative path resolves from the
      // same base.
      setDir(remoteDir);
      String path = (String)files.elementAt(0);
      File file = new File(path);
      String dirPath = "";
      String relativePath = Directories.getRelativePath(baseDir, file);
      if (relativePath != null && !relativePath.equals("")) {
        makeDirPath(relativePath);
      }

      if (file.isFile()) {
        upload(uploadString, file);
        // Zero-length files are never checksummed.
        if (file.length() > 0L) {
          if (checkIntegrity) {
            if (isFeatureSupported(messages[37])) {
              dirPath = getDir();
              // A separator is appended so that dirPath + name forms the remote file path.
              if (!dirPath.endsWith("/") && !dirPath.endsWith("\\")) {
                dirPath = dirPath + "/";
              }

              boolean matches = this.checksum(file, dirPath + file.getName());
              if (!matches) {
                throw new FtpException(messages[38]);
              }
            }
          }
        }
      }

      files.remove(path);
    }

  }

  /**
   * The default is to verify the upload by checksum.
   */
  public synchronized String uploadUnique(String file) throws FtpException {
    return this.uploadUnique(file, true);
  }

  public synchronized String uploadUnique(String file, boolean checkIntegrity) throws FtpException {
    File localFile = new File(file);
    return this.uploadUnique(localFile, checkIntegrity);
  }

  public synchronized String uploadUnique(File file) throws FtpException {
    return this.uploadUnique(file, true);
  }
}
