package com.elrorio.inet.ftp;

import com.elrorio.util.filter.MatcherFactory;
import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>An FTP client.</p>
 */
public class Ftp implements AutoCloseable {

  private static final MatcherFactory logger;

  private Vector entries;

  private File localDir;

  private FtpImplementation implementation;

  private static final String[] messages;

  public synchronized void downloadDir(String directoryName) throws FtpException {
    // get current (remote) directory
    String originalDirectory = getDir();

    // cd into new directory
    setDir(directoryName);

    // remember original local directory
    File originalLocalDirRef = getLocalDir();
    try {
      // create and enter the local directory
      String localDirName = baseName(directoryName);
      if (!localDirName.equals(messages[4])) {
        setLocalDir(makeLocalDir(localDirName));
      }

      FtpFile f = null;
      boolean isFtpDir = false;
      Enumeration entries = getDirListing();
      while (entries.hasMoreElements()) {
        // check if interrupted
        if (implementation.interrupted()) {
          break;
        }
        f = (com.elrorio.inet.ftp.FtpFile)entries.nextElement();
        isFtpDir = f.isDirectory();
        if (!isFtpDir) {
          // Checked before both file downloads and recursion, so a hostile listing entry never
          // reaches the local file system.
          checkLocalPath(f.getFilename());
          download(f.getFilename());
          continue;
        }
        // recurse into subdirectories unless they are skipped
        if (!isSkippedEntry(f)) {
          checkLocalPath(f.getFilename());
          downloadDir(f.getFilename());
        }
      }
    } catch (Throwable t) {
      // cd back to original remote directory
      setDir(originalDirectory);

      // restore original local directory
      setLocalDir(originalLocalDirRef);

      String absoluteFilename = originalLocalDirRef + File.separator + directoryName;

      try {
        if (!interrupted() && getPreserveDownloadTimestamp()) {
          try {
            if (!isConnected()) {
              connect();
              reset();
            }
            // set file timestamp based on FTP file timestamp
            File file = new File(absoluteFilename);
            Date d = getFileTimestamp(directoryName);
            file.setLastModified(d.getTime());
            if (implementation.getDebug()) {
              implementation.getDebugStream().println(messages[23] +
                file.getAbsolutePath() + messages[17]);
            }
          } catch (FtpException e) {
            if (implementation.getDebug()) {
              implementation.getDebugStream().println(messages[23] + absoluteFilename + messages[27]);
            }
          }
        }
      } catch (Exception e) {
        if (implementation.getDebug()) {
          implementation.getDebugStream().println(messages[24] + absoluteFilename + messages[27]);
        }
      }
      // Both directories are restored and the timestamp attempt is made first. Failures in that
      // cleanup are only logged, so the original throwable is always the one rethrown.
      throw t;
    }

    // cd back to original remote directory
    setDir(originalDirectory);

    // restore original local directory
    setLocalDir(originalLocalDirRef);

    String absoluteFilename = originalLocalDirRef + File.separator + directoryName;

    try {
      // After interruption the timestamp is skipped; the directories are already restored.
      if (interrupted()) {
        return;
      }

      if (getPreserveDownloadTimestamp()) {
        try {
          // The connection may have dropped during the download, so it is re-established before
          // the remote timestamp is read.
          if (!isConnected()) {
            connect();
            reset();
          }

          // set file timestamp based on FTP file timestamp
          File file = new File(absoluteFilename);
          Date d = getFileTimestamp(directoryName);
          file.setLastModified(d.getTime());
          if (implementation.getDebug()) {
            implementation.getDebugStream().println(messages[6] +
              file.getAbsolutePath() + messages[8]);
          }
        } catch (FtpException e) {
          if (implementation.getDebug()) {
            implementation.getDebugStream().println(messages[23] + absoluteFilename + messages[27]);
          }
        }
      }
    } catch (Exception e) {
      if (implementation.getDebug()) {
        implementation.getDebugStream().println(messages[34] + absoluteFilename + messages[27]);
      }
    }
  }

  public synchronized void downloadDir(String remoteDir, int nFileRetries, boolean isRecursive) throws FtpException {
    // Retries are attempted immediately, with an interval of 0 seconds.
    downloadDir(remoteDir, nFileRetries, 0, isRecursive);
  }

  /**
   * Rejects remote names that would land outside the local directory once resolved. For example,
   * "../x" under /tmp/d normalizes to /tmp/x, which does not start with /tmp/d. Path.startsWith
   * compares whole name elements, so /tmp/dx does not match /tmp/d either. A null local directory
   * is checked against the working directory.
   */
  private void checkLocalPath(String filename) throws FtpException {
    File localDir = getLocalDir();
    Path base = (localDir != null ? localDir : new File("")).toPath().toAbsolutePath().normalize();
    Path target = new File(localDir, filename).toPath().toAbsolutePath().normalize();
    if (!target.startsWith(base)) {
      throw new FtpException("Invalid file name: " + filename);
    }
  }

  public void downloadDir(String remoteDir, int nFileRetries, boolean isRecursive, int nThreads) throws FtpException {
    downloadDir(remoteDir, nFileRetries, 0, isRecursive, nThreads);
  }

  public synchronized void downloadDir(String remoteDir, int nFileRetries, int fileRetryIntervalSecs,
      boolean isRecursive, int nThreads) throws FtpException {

    // a single thread uses the sequential download
    if (nThreads == 0 || nThreads == 1) {
      downloadDir(remoteDir, nFileRetries, fileRetryIntervalSecs, isRecursive);
      return;
    }

    if (nThreads < 0) {
      throw new FtpException(messages[19] + nThreads + messages[13]);
    }

    // get current (remote) directory
    String originalDirectory = getDir();

    // cd into new directory
    setDir(remoteDir);

    // get original local directory
    File originalLocalDirRef = getLocalDir();

    boolean isSuccessful = false;

    // set local directory name
    String localDirName = baseName(remoteDir);
    if (!localDirName.equals(messages[28])) {
      setLocalDir(makeLocalDir(localDirName));
    }

    Vector vFilesMain = getRemoteFileList(remoteDir);

    Vector vFilesNew = listDirectoriesRecursive(remoteDir);
    // The whole local tree is built before any transfer starts, so download threads can write into
    // existing directories.
    makeLocalDirTree(vFilesNew, new File(remoteDir));

    // download all files in the remote directories
    String remoteDirFull = getDir();
    File localDirRef = getLocalDir();

    // Runs nFileRetries + 1 attempts; 2 retries give 3 attempts.
    for (int i = 0; i <= nFileRetries; i++) {
      if (implementation.interrupted()) {
        // Interruption returns without restoring the original remote or local directory.
        return;
      }

      try {
        startDownloads(remoteDirFull, localDirRef, isRecursive, vFilesMain, nThreads);

        // if we are here then we were successful.
        isSuccessful = true;
      } catch (Exception e) {
        e.printStackTrace();
        abortDownloadThreads();
        // Only the last failure propagates, and it keeps just the message of the cause.
        if (i >= nFileRetries) {
          throw new FtpException(e.getMessage());
        } else {
          try {
            if (i < nFileRetries) {
              Thread.sleep(fileRetryIntervalSecs * 1000);
            }
          } catch (InterruptedException ex) {
          }

          // Each retry starts on a fresh connection after the download threads were aborted.
          disconnect();
          connect();
        }
      }

      if (isSuccessful) {
        // restore original directory and local directory.
        setDir(originalDirectory);
        setLocalDir(originalLocalDirRef);
        break;
      }
    }
  }
}
