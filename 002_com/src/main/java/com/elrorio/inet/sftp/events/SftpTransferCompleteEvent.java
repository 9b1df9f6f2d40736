package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Assert;

/**
 * This event notifies subscribers that a file has been uploaded or downloaded.
 */
public abstract class SftpTransferCompleteEvent extends SftpEvent {

  /**
   * Only fileName is required. The path may be null.
   */
  private String fileName;
  private String path;
  /**
   * Neither the size nor the time is checked here. Both are stored exactly as the subclass passes
   * them.
   */
  private long fileSize;
  private long totalTime;


  /**
   * Subclasses must call the constructor.
   *
   * @param transport the instance of Sftp that caused this event.
   * @param fileName  the name of the completed file.
   * @param path      the path of the completed file.
   * @param fileSize  the file size in bytes.
   * @param totalTime the time required to upload or download the file.
   */
  protected SftpTransferCompleteEvent(Sftp transport, String fileName,
                                      String path, long fileSize, long totalTime) {
    // Abstract base class. Subclasses provide acceptListener and decide whether the transfer was
    // an upload or a download.
    super(transport);
    // A null file name is rejected.
    Assert.notNull(fileName);
    this.fileName = fileName;
    this.path = path;
    this.fileSize = fileSize;
    this.totalTime = totalTime;
  }


  /**
   * Returns the name of the completed file.
   *
   * @return the name of the completed file.
   */
  public String getFilename() {
    return this.fileName;
  }

  /**
   * Returns the path of the completed file.
   *
   * @return the path of the completed file.
   */
  public String getPath() {
    return this.path;
  }

  /**
   * Returns the file size of the completed file.
   *
   * @return the file size of the completed file.
   */
  public long getFilesize() {
    return this.fileSize;
  }

  /**
   * Returns the time required to upload or download the file.
   *
   * @return the time required to upload or download the file.
   */
  public long getTime() {
    return this.totalTime;
  }
}
