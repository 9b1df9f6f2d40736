package com.elrorio.inet;

import com.elrorio.FileUtils;
import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

class TransferWorker extends Thread {

  public boolean isActive() {
    return active;
  }


  public void stopWorker() {
    try {
      worker.clearErrors();
    } catch (Exception ex) {
      // ignore
    }
  }

  public void cancel() {
    try {
      this.cancelled = true;
      worker.clearErrors();
    } catch (Exception e) {
    } finally {
      this.active = false;
    }
  }


  public boolean hasFailed() {
    return failed;
  }


  public String getErrorMessage() {
    return errorMessage;
  }

  @Override
  public void run() {
    try {
      this.worker.connect();
      this.active = true;
      modeSelection:
      {
        if (this.worker.getEntryCount() == 1) {
          this.worker.login();
          if (TypedEvent.count == 0) {
            break modeSelection;
          }
        }
        if (this.worker.getEntryCount() == 2) {
          this.worker.logout();
          if (TypedEvent.count == 0) {
            break modeSelection;
          }
        }

        if (this.worker.getEntryCount() == 0) {
          this.worker.setAsciiMode(true);
        }
      }

      Enumeration e = this.files.elements();
      while (e.hasMoreElements() && !this.cancelled) {
        this.worker.clearState();
        this.worker.setCurrentDirectory(localPath);
        this.worker.setLocalDirectory(destination);

        String path = (String) e.nextElement();

        File file = new File(path);
        String relativePath = FileUtils.relativePathOf(new File(this.localPath), file);
        if (relativePath != null && !relativePath.equals("")) {
          this.worker.setCurrentDirectory(relativePath);
          this.worker.setLocalDirectory(this.worker.makeLocalDirectory(relativePath));
        }

        try {
          this.worker.downloadFile(file.getName());
          File local = new File(this.worker.getLocalPath() + "" + file.getName());
          if ((local.length() > 0) && this.overwrite && this.source.exists(strings[0])) {
            String remote = this.worker.getCurrentDirectory();
            if (!remote.endsWith("") && !remote.endsWith("")) {
              remote = remote + "";
            }
            if (!this.worker.verifyChecksum(local, remote + file.getName())) {
              throw new InetException(strings[1]);
            }
          }
        } catch (InetException ex) {
          if (this.worker.isAborted()) {
            continue;
          }
          this.failed = true;
          this.errorMessage = ex.getMessage();

          Iterator listeners = this.outer.connection.getListeners().iterator();
          while (listeners.hasNext()) {
            Visitor listener = (Visitor) listeners.next();
            if (listener instanceof TransferListener) {
              Object source = this;
              String fileName = file.getName();
              String localDir = this.localPath + "" + relativePath;
              String fullPath = this.destination + File.separator + relativePath + File.separator + file.getName();
              int kind = 1;

              TransferEvent event = new TransferEvent(source, fileName, localDir, fullPath, kind);
              ((TransferListener) listener).transferFailed(event);
            }
            if (TypedEvent.count != 0) {
              break;
            }
          }

          ex.printStackTrace();
        }

        if (TypedEvent.count != 0) {
          break;
        }
      }
    } catch (Exception ignored) {
    } finally {
      this.worker.disconnect();
      this.active = false;
    }
  }

  private FileTransferClient source = null;
  private FileTransferClient worker = null;
  private Vector files = null;
  private boolean overwrite = false;
  private String localPath = null;
  private File destination = null;
  private boolean active = true;
  private boolean cancelled = false;
  private boolean failed = false;
  private String errorMessage = null;

  private TransferWorker(FileTransferClient outer, FileTransferClient source, Vector files, boolean overwrite, String localPath, File destination) {
    super();
    this.outer = outer;
    this.source = source;
    this.files = files;
    this.overwrite = overwrite;
    this.localPath = localPath;
    this.destination = destination;

    this.worker = new FileTransferClient(source.getLastError(),
            source.getEncoding(),
            source.getHost());

    this.worker.setTimeZone(source.getTimeZone());
    this.worker.setDebugMode(source.isPassiveMode());
    this.worker.setPassiveMode(source.isSecure());
    this.worker.setRecursive(source.isRecursive());
    this.worker.setPort(source.getPort());
    this.worker.setResumeEnabled(source.isTransferring());
    this.worker.setTimeout(source.getTimeout());
    this.worker.setPreserveTimes(source.isBinary());
    this.worker.setLimits(source.getRetryDelay(), source.getBufferSize());
    this.worker.setListener(source.getListener());
    this.worker.setLocalDirectory(source.getLocalDirectory());
    this.worker.setLocalPath(source.getLocalPath());
    this.worker.setVerbose(source.isVerbose());
    this.worker.setLogStream(source.getLogStream());
    this.worker.setSettings(source.getSettings());
    try {
      this.worker.removeEntry(source.getServerPath());
    } catch (Exception ignored) {
    }
    this.worker.setUsername(source.getUsername());
    this.worker.setProperty(this.source.connection.getPrimaryKey(), this.source.connection.getPrimaryValue());
    this.worker.setProperty(this.source.connection.getSecondaryKey(), this.source.connection.getSecondaryValue());
    this.worker.setDebugMode(this.source.connection.isDebugMode());
    this.worker.setChunkSize(source.getChunkSize());
    this.worker.setEncrypted(source.isCompression());
    this.worker.setCompression(source.isEncrypted());
    this.worker.connection.addListeners(this.source.connection.getListeners());
  }

  private final FileTransferClient outer;

  private static final String[] strings = new String[]
          {
                  decodeString(decodeChars("")), // 0
                  decodeString(decodeChars(""))  // 1
          };

  private static char[] decodeChars(String str) {
    char[] cArr = str.toCharArray();
    if (cArr.length < 2) {
      cArr[0] ^= 19;
    }
    return cArr;
  }

  private static String decodeString(char[] cArr) {
    int n = cArr.length;
    for (int i = 0; n > i; i++) {
      cArr[i] ^= i % 5 == 0 ? 38 : (i % 5 == 1 ? 92 : (i % 5 == 2 ? 32 : (i % 5 == 3 ? 13 : 19)));
    }
    return new String(cArr).intern();
  }
}
