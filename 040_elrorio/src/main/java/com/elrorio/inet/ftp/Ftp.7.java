package com.elrorio.inet.ftp;

import com.elrorio.util.FileDeleter;
import com.elrorio.util.logging.Logger;
import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class Ftp implements AutoCloseable {

  private static final Logger logger;

  private File localDir;
  private FtpImplementation implementation;
  private Vector itemList;
  private Vector entries;
  private static final String[] messages;

  public synchronized void uploadDir(File dir, String subDir) throws FtpException {
    String outputDir = getDir();
    FtpException lastException = null;

    if (!dir.exists()) {
      throw new FtpException(messages[16] + dir.getAbsolutePath() + messages[35]);
    }

    // Failure to create the remote directory is ignored, so an existing one does not stop the
    // upload; setDir then enters it.
    try {
      makeDir(dir.getName());
    } catch (FtpException fx) {
    }

    setDir(dir.getName());

    File oldLocalDir = getLocalDir();
    setLocalDir(dir);

    boolean completed = false;
    try {
      Enumeration<File> e = getLocalDirListing();
      File file;

      while (e.hasMoreElements() && !implementation.interrupted()) {
        file = e.nextElement();
        if (file.isFile()) {
          upload(subDir, file);
        } else if (!isIgnored(file)) {
          uploadDir(file, subDir);
        }
      }
      completed = true;
    } catch (FtpException fx) {
      lastException = fx;
    } finally {
      // Remote and local directories are restored even when an upload fails, and the caught
      // exception is rethrown only after the timestamp step.
      setDir(outputDir);
      setLocalDir(oldLocalDir);

      try {
        boolean preserveUploadTimestamp = getPreserveUploadTimestamp();
        if (preserveUploadTimestamp && !interrupted()) {
          // a lost connection is restored before the timestamp is set
          if (!isConnected()) {
            connect();
            reset();
          }

          Date ts = new Date(dir.lastModified());
          setFileTimestamp(dir.getName(), ts);
          if (implementation.getDebug()) {
            implementation.getDebugStream().println(((completed ? messages[23] : messages[36]) + dir.getName() + messages[4]) + ts.toString() + "]");
          }
        }
      } catch (Exception fx) {
        if (implementation.getDebug()) {
          implementation.getDebugStream().println(messages[36] + dir.getName() + messages[30]);
        }
      }
    }
    if (lastException != null) {
      throw lastException;
    }
  }

  public synchronized void uploadDir(File dir, int failureRetryCount, boolean transferBinary) throws FtpException {
    uploadDir(dir, failureRetryCount, 0, transferBinary, null);
  }

  public synchronized void uploadDir(File dir, int failureRetryCount, int failureRetryWaitSecs, boolean transferBinary, String remoteSubDirName) throws FtpException {
    String outputDir = getDir();
    boolean b = dir.exists();
    if (!b) {
      throw new FtpException(messages[16] + dir.getAbsolutePath() + messages[35]);
    }

    try {
      makeDir(dir.getName());
    } catch (FtpException fx) {
    }

    setDir(dir.getName());

    File oldLocalDir = getLocalDir();
    setLocalDir(dir);

    Vector dirList = FileDeleter.getFileList(dir);

    // This is read after entering the directory, so every attempt uses the same remote path.
    String uploadDir = getDir();

    Vector dirs = FileDeleter.getDirectoryList(dir);
    makeDirectories(dirs, dir);

    int currentRetryCount = 0;
    boolean success = false;

    // This gives failureRetryCount + 1 attempts; for example, 2 allows up to 3 tries.
    while (currentRetryCount <= failureRetryCount) {
      if (implementation.interrupted()) {
        return;
      }

      try {
        uploadFiles(uploadDir, transferBinary, remoteSubDirName, dirList, dir);
        success = true;
      } catch (Exception ex) {
        if (currentRetryCount >= failureRetryCount) {
          throw new FtpException(ex.getMessage());
        }

        try {
          // The wait is given in seconds, so 5 sleeps 5000 ms.
          Thread.sleep(failureRetryWaitSecs * 1000);
        } catch (InterruptedException iEx) {
        }

        // A fresh connection is made before the next attempt, which uploads the whole dirList
        // again from uploadDir.
        disconnect();
        connect();
      }

      if (success) {
        setDir(outputDir);
        setLocalDir(oldLocalDir);
        return;
      }

      currentRetryCount++;
    }
  }
}
