package com.elrorio;

import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Performs transfer operation for a specified profile and transfer mode.
 */
public class TransferThread extends BaseThread {
  // The program options.
  protected Logger2 options;
  // The remote profile.
  protected ConnectionConfig profile;
  // The local base directory.
  protected File localFile;
  // The transfer mode.
  protected int transferMode;

  // Local files found below the local base directory.
  protected Vector localFiles;
  // Remote files found below the remote base directory.
  protected Vector remoteFiles;

  /**
   * Thread that transfers the selected files.
   */
  protected SubTransfer subTransfer = null;
  /**
   * Connection used to list the remote files.
   */
  protected Connection2 connection = null;

  // encoded strings
  private static final String[] encodedStrings = new String[] { decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")) };

  /**
   * Constructor.
   * 
   * @param group
   *          the <code>ThreadGroup</code> that will house this thread
   * @param options
   *          the program options.
   * @param profile
   *          the profile to use for the transfer.
   * @param localFile
   *          the local base directory to use for the transfer.
   * @param transferMode
   *          the transfer mode to use.
   */
  public TransferThread(ThreadGroup group, Logger2 options, ConnectionConfig profile, File localFile, int transferMode) {
    super(group, encodedStrings[4]);
    this.options = options;
    this.profile = new ConnectionConfig(profile);
    this.localFile = localFile;
    this.transferMode = transferMode;
    this.localFiles = new Vector();
    this.remoteFiles = new Vector();
  }

  /**
   * Connects to the remote location and builds a list of remote files and a list
   * of local files.
   * 
   * @exception TransferException
   *              if the connection or the listing fails.
   */
  protected void connectAndListRemote() throws TransferException {
    boolean controlFlag = FileUtil2.controlFlag;
    // open the connection
    try {
      connection = profile.createConnection();
      connection.setDebug(options.isEnabled());
      connection.connect();
      options.log(encodedStrings[19] + profile.getHost() + "" + profile.getDefaultPort() + encodedStrings[29] + profile.getTypeName() + encodedStrings[26] + profile.getUser() + "");
    } catch (Exception ex) {
      throw new TransferException(encodedStrings[27] + profile.getHost() + "" + profile.getDefaultPort() + encodedStrings[29] + profile.getTypeName() + encodedStrings[26] + profile.getUser() + "", ex);
    }
    checkInterrupted();
    options.log(encodedStrings[23]);
    // list the remote files and directories
    try {
      if (!profile.getPath().startsWith("")) {
        String path = connection.getDir();
        if (path.endsWith("")) {
          profile.setPath(path + profile.getPath());
          if (controlFlag) {
            profile.setPath(path + "" + profile.getPath());
          }
        } else {
          profile.setPath(path + "" + profile.getPath());
        }
      }
      options.log(encodedStrings[28] + profile.getPath());
      connection.setDir(profile.getPath());
      listRemoteFiles(profile.getPath(), "", remoteFiles, options.isVerbose(), options.getRetryCount(), options.getDataMode() == 1, options.getDataMode() == 0, options.getDataMode() == 2);
      // closes the connection
      connection.disconnect();
    } catch (Exception ex) {
      if (ex.getMessage().indexOf(encodedStrings[12]) != -1) {
        throw new TransferException(ex.getMessage());
      } else if (transferMode == 1 || ex.getMessage().indexOf(encodedStrings[7]) >= 0) {
        throw new TransferException(encodedStrings[22], ex);
      }
    }
    checkInterrupted();
    options.log(encodedStrings[30] + remoteFiles.size() + encodedStrings[25]);
    options.log(encodedStrings[21]);
    // list the local files and directories
    try {
      options.log(encodedStrings[20] + localFile.getAbsolutePath());
      listLocalFiles(localFile.getAbsolutePath(), "", localFiles, options.isVerbose());
    } catch (Exception ex) {
      if (ex.getMessage().indexOf(encodedStrings[12]) != -1) {
        throw new TransferException(ex.getMessage());
      } else if (ex.getMessage().indexOf(encodedStrings[24]) != -1 && transferMode == 0) {
        throw new TransferException(ex.getMessage());
      } else if (transferMode == 0) {
        throw new TransferException(encodedStrings[18], ex);
      }
    }
    checkInterrupted();
    options.log(encodedStrings[17] + localFiles.size() + encodedStrings[25]);
    for (int i = 0; i < localFiles.size(); i++) {
      FileEntry myFile = (FileEntry) localFiles.elementAt(i);
      options.log(myFile.getFullPath());
      if (controlFlag) {
        break;
      }
    }
  }

  /**
   * Applies filters, if any.
   */
  protected void applyFilters() {
    if (options.getWorkingDir() != null && options.getWorkingDir().trim().length() > 0) {
      options.log(encodedStrings[15] + options.getWorkingDir().trim() + "");
      FileUtil2.filterByPattern(remoteFiles, true, options.getWorkingDir());
      FileUtil2.filterByPattern(localFiles, true, options.getWorkingDir());
    }
    if (options.getHost() != null && options.getHost().trim().length() > 0) {
      options.log(encodedStrings[14] + options.getHost().trim() + "");
      FileUtil2.filterByPattern(remoteFiles, false, options.getHost());
      FileUtil2.filterByPattern(localFiles, false, options.getHost());
    }
  }

  /**
   * Returns the files to transfer.
   * 
   * @return a vector of the file entries to transfer.
   */
  protected Vector getFilesToTransfer() {
    // filter out directories
    Vector remoteNoDirs = FileUtil2.withoutDirectories(remoteFiles);
    Vector localNoDirs = FileUtil2.withoutDirectories(localFiles);
    Vector updates = null;
    if (transferMode == 1) {
      updates = FileUtil2.excludeEntries(localNoDirs, remoteNoDirs, options.getDataMode());
    }
    if (transferMode == 0) {
      updates = FileUtil2.excludeEntries(remoteNoDirs, localNoDirs, options.getDataMode());
    }
    return updates;
  }

  /**
   * Returns file entries that exist on one side only, sorted.
   * 
   * @return file entries that exist on one side only.
   */
  protected Object[] getPendingFiles() {
    Vector deleteFileEntries = new Vector();
    if (transferMode == 0) {
      deleteFileEntries = FileUtil2.excludeEntries(localFiles, remoteFiles, -1);
    }
    if (transferMode == 1) {
      deleteFileEntries = FileUtil2.excludeEntries(remoteFiles, localFiles, -1);
    }
    Object[] deleteFiles = FileUtil2.sortArray(deleteFileEntries.toArray());
    return deleteFiles;
  }

  /**
   * Deletes the files specified by parameter.
   * 
   * @param deleteFiles
   *          the array of files to delete.
   * @exception TransferException
   *              if an I/O error occurs.
   */
  protected void deleteFiles(Object[] deleteFiles) throws TransferException {
    boolean controlFlag = FileUtil2.controlFlag;
    Connection2 connection = null;
    try {
      connection = profile.createConnection();
    } catch (ConnectionException ex) {
      throw new TransferException(ex.getMessage(), ex);
    }
    for (int i = 0; i < deleteFiles.length; i++) {
      FileEntry deleteFile = null;
      int retries = 1;
      boolean isDeleted = false;
      String deletePath = null;
      try {
        deleteFile = (FileEntry) deleteFiles[i];
        // local
        if (transferMode == 1) {
          deletePath = localFile + deleteFile.getFullPath();
        }
        // remote
        if (transferMode == 0) {
          deletePath = profile.getPath() + deleteFile.getFullPath();
          connection.setDebug(options.isEnabled());
          // opens connection if not already done
          if (!connection.isConnected()) {
            connection.connect();
          }
        }
        // a directory is only deleted when it is empty
        boolean isClear = true;
        if (deleteFile.isDirectory()) {
          if (transferMode == 1) {
            isClear = new File(deletePath).list().length == 0;
          }
          if (transferMode == 0) {
            isClear = !hasChildren(deletePath, options.getRetryCount());
          }
        }
        checkInterrupted();
        if (isClear) {
          // delete local file
          if (transferMode == 1) {
            isDeleted = new File(deletePath).delete();
          }
          // delete remote file
          if (transferMode == 0) {
            if (deleteFile.isDirectory()) {
              connection.deleteDir(deletePath);
              if (controlFlag) {
                connection.deleteFile(deletePath);
              }
            } else {
              connection.deleteFile(deletePath);
            }
            isDeleted = true;
          }
        }
      } catch (ConnectionException ex) {
        // some failures count as an already deleted file
        if (transferMode == 1 && ex.getMessage().trim().startsWith("") || transferMode == 0 && ex.getMessage().toLowerCase().indexOf(encodedStrings[2]) >= 0) {
          isDeleted = true;
          checkInterrupted();
        }
        if (!isDeleted || controlFlag) {
          if (retries >= options.getRetryCount()) {
            throw new TransferException(encodedStrings[0] + retries + encodedStrings[3] + deletePath, ex);
          }
          retries++;
          try {
            connection.disconnect();
          } catch (Exception ignored) {
          }
        }
      }
      if (isDeleted) {
        options.fireMessageEvent(new FileDeletedEvent(deletePath));
        if (!controlFlag) {
          continue;
        }
      }
      throw new TransferException(encodedStrings[1] + deletePath);
    }
    // disconnects from the server
    if (transferMode == 0 && connection != null) {
      if (connection.isConnected()) {
        try {
          connection.disconnect();
        } catch (Exception ignored) {
        }
      }
    }
  }

  /**
   * Send the files to the remote profile or to the local base directory.
   * 
   * @exception TransferException
   *              if an I/O error occurs.
   */
  protected void doTransfer() throws TransferException {
    boolean controlFlag = FileUtil2.controlFlag;
    String fromPath = transferMode == 1 ? profile.getPath() : localFile.getAbsolutePath();
    String toPath = transferMode == 1 ? localFile.getAbsolutePath() : profile.getPath();
    // display the status event
    options.fireStatusEvent(new StatusEvent2(fromPath, toPath));
    // start chrono
    checkInterrupted();
    long time = System.currentTimeMillis();
    // 1. Connect and list the remote and local files and dirs.
    // -------------------------------------------------------------
    checkInterrupted();
    connectAndListRemote();
    // 2. Apply filters.
    // -------------------------------------------------------------
    applyFilters();
    // 3. Transfer.
    // -------------------------------------------------------------
    checkInterrupted();
    try {
      subTransfer = new SubTransfer(getThreadGroup(), encodedStrings[31], profile, localFile, getFilesToTransfer(), transferMode, options);
    } catch (ConnectionException ex) {
      throw new TransferException(ex.getMessage(), ex);
    }
    checkInterrupted();
    subTransfer.startTransfer();
    // waits for completion
    subTransfer.waitForCompletion();
    // 4. Delete.
    // -------------------------------------------------------------
    checkInterrupted();
    // delete files that are only on one side or the other
    if (options.isShowProgress()) {
      deleteFiles(getPendingFiles());
    }
    checkInterrupted();
    // stop chrono
    options.log(encodedStrings[32] + profile.getHost() + "" + profile.getDefaultPort() + "");
    options.fireTimeEvent(new TimerEvent(fromPath, toPath, (System.currentTimeMillis() - time)));
    if (controlFlag) {
      AbstractEvent.counter++;
    }
  }

  /**
   * Executes a transfer operation in a controlled environment. If an exception is
   * thrown by the <code>doTransfer()</code> method, notify the
   * <code>ThreadGroup</code>.
   */
  @Override
  public void run() {
    try {
      doTransfer();
    } catch (Exception ex) {
      // notify the thread group
      getThreadGroup().uncaughtException(this, ex);
    }
  }

  /**
   * Lists recursively and returns all the remote files and directories that are
   * below the remote base directory.
   * 
   * @param remoteFile
   *          the remote base directory.
   * @param path
   *          the path.
   * @param fullList
   *          the vector in which to store the files and directories found.
   * @param recurse
   *          true if directories must be listed recursively, false otherwise.
   * @param retryCount
   *          the number of times the operation may be retried.
   * @param isSize
   *          a boolean indicating whether to list the file size.
   * @param isDate
   *          a boolean indicating whether to list the file date.
   * @param isChecksum
   *          a boolean indicating whether to list the file checksum.
   * @exception TransferException
   *              if an I/O error occurs.
   */
  public void listRemoteFiles(String remoteFile, String path, Vector fullList, boolean recurse, int retryCount, boolean isSize, boolean isDate, boolean isChecksum) throws TransferException {
    boolean controlFlag = FileUtil2.controlFlag;
    for (int retries = 0; true; retries++) {
      try {
        // open connection if not already done
        if (!connection.isConnected()) {
          connection.connect();
        }
        connection.setDir(remoteFile + path);
        Enumeration remoteNames = connection.getDirListing();
        Enumeration in = remoteNames;
        while (in.hasMoreElements()) {
          ListedEntry listedEntry = (ListedEntry) in.nextElement();
          String fileName = listedEntry.getName();
          String filePath = remoteFile + path + "" + fileName;
          long size = -1;
          Date lastModified = null;
          String checksum = null;
          if (!fileName.equals("") && !fileName.equals(encodedStrings[11])) {
            boolean isDir = listedEntry.isDirectory();
            // get the data we need
            if (!isDir && isDate) {
              lastModified = connection.getFileTimestamp(filePath);
            }
            if (!isDir && isSize) {
              size = connection.getFileSize(filePath);
            }
            if (!isDir && isChecksum) {
              if (profile.getType() == 3) {
                throw new TransferException(encodedStrings[8]);
              } else if (profile.getType() == 0) {
                checksum = ((ConnectionWithContent) connection).getRemoteChecksum(filePath);
              } else if (profile.getType() == 2 || profile.getType() == 1) {
                checksum = ((ConnectionWithChecksum) connection).getRemoteChecksum(filePath);
              }
            }
            fullList.add(new FileEntry(fileName, path, size, lastModified, checksum, isDir));
            if (isDir && recurse) {
              listRemoteFiles(remoteFile, path + "" + fileName, fullList, recurse, retryCount, isSize, isDate, isChecksum);
            }
          }
          if (controlFlag) {
            break;
          }
        }
        break;
      } catch (Exception ex) {
        if (ex.getMessage().indexOf(encodedStrings[7]) >= 0) {
          throw new TransferException(encodedStrings[6], ex);
        } else if (ex.getMessage().indexOf(encodedStrings[10]) != -1) {
          throw new TransferException(encodedStrings[9]);
        } else if (ex.getMessage().indexOf(encodedStrings[12]) != -1) {
          throw new TransferException(ex.getMessage());
        }
        if (retries + 1 >= retryCount) {
          throw new TransferException(encodedStrings[5] + (retries + 1), ex);
        }
      }
      try {
        connection.disconnect();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Lists recursively and returns all the local files and directories that are
   * below the local base directory.
   * 
   * @param localFile
   *          the local base directory.
   * @param path
   *          the path.
   * @param fullList
   *          the vector in which to store the files and directories found.
   * @param recurse
   *          true if directories must be listed recursively, false otherwise.
   * @exception TransferException
   *              if an I/O error occurs.
   */
  public void listLocalFiles(String localFile, String path, Vector fullList, boolean recurse) throws TransferException {
    boolean controlFlag = FileUtil2.controlFlag;
    try {
      // open connection if not already done
      if (!connection.isConnected()) {
        connection.connect();
      }
      File[] children = new File(localFile + "" + path).listFiles();
      if (children != null) {
        for (int i = 0; i < children.length; i++) {
          File child = children[i];
          // get the checksum if required
          String checksum = getFileChecksum(child);
          fullList.add(new FileEntry(child.getName(), path, child.length(), new Date(child.lastModified()), checksum, child.isDirectory()));
          if (child.isDirectory() && recurse) {
            listLocalFiles(localFile, path + "" + child.getName(), fullList, recurse);
          }
          if (controlFlag) {
            break;
          }
        }
        if (!controlFlag) {
          return;
        }
      }
      // the directory could not be listed
      if (transferMode == 0) {
        throw new Exception(encodedStrings[16] + localFile + "" + path);
      }
      // create the missing local directory
      String createForSure = localFile;
      if (StringTools.isValidString(path)) {
        createForSure += "" + path;
      }
      new File(createForSure).mkdirs();
    } catch (Exception ex) {
      throw new TransferException(ex.getMessage());
    }
  }

  /**
   * Computes the file checksum.
   * 
   * @exception TransferException
   *              if an I/O error occurs.
   */
  private String getFileChecksum(File child) throws TransferException {
    String checksum = null;
    try {
      if (!child.isDirectory()) {
        if (profile.getType() == 0) {
          checksum = ((ConnectionWithContent) connection).getLocalChecksum(child);
        } else if (profile.getType() != 3) {
          checksum = ((ConnectionWithChecksum) connection).getLocalChecksum(child);
        } else {
          if (profile.getType() == 3 && options.getDataMode() == 2) {
            throw new TransferException(encodedStrings[8]);
          }
        }
      }
    } catch (Exception ex) {
      throw new TransferException(ex.getMessage());
    }
    return checksum;
  }

  /**
   * Returns true if the specified remote directory has entries.
   * 
   * @param remoteFile
   *          the remote directory to check.
   * @param retrycount
   *          the number of times the operation may be retried.
   */
  public boolean hasChildren(String remoteFile, int retrycount) throws TransferException {
    boolean controlFlag = FileUtil2.controlFlag;
    for (int retries = 0; true; retries++) {
      try {
        // open connection if not already done
        if (!connection.isConnected()) {
          connection.connect();
        }
        connection.setDir(remoteFile);
        Enumeration e = connection.getNameListing();
        while (e.hasMoreElements()) {
          String fileName = (String) e.nextElement();
          if (!fileName.equalsIgnoreCase("") && !fileName.equalsIgnoreCase(encodedStrings[11])) {
            return true;
          }
          if (controlFlag) {
            break;
          }
        }
        return false;
      } catch (Exception e) {
        if (retries + 1 >= retrycount) {
          throw new TransferException(encodedStrings[13] + (retries + 1), e);
        }
      }
      try {
        connection.disconnect();
      } catch (Exception ignored) {
      }
    }
  }

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 22;
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, max = chars.length; i < max; i++) {
      chars[i] ^= i % 5 == 0 ? 26 : i % 5 == 1 ? 75 : i % 5 == 2 ? 50 : i % 5 == 3 ? 81 : 22;
    }
    return new String(chars).intern();
  }

}
