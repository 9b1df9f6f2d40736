package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Assert;

/**
 * This class is sent to the {@link SftpListener#progress(SftpProgressEvent)}
 * method of a listener when a progress event occurs.
 */
public final class SftpProgressEvent extends SftpEvent {

  /**
   * Mode values. The constructor accepts only 0 (UPLOAD) and 1 (DOWNLOAD).
   */
  public static final int UPLOAD = 0;
  public static final int DOWNLOAD = 1;


  private final String fileName;
  private final long transferredBytes;
  private final long totalBytes;
  private final int mode;


  /**
   * Constructs a new SftpProgressEvent.
   *
   * @param sftp           the instance of Sftp that caused this event.
   * @param fileName       the name of the file being transferred.
   * @param mode           the type of transfer.
   * @param transferredBytes  the number of bytes transferred so far.
   * @param totalBytes  the total number of bytes in the file.
   */
  public SftpProgressEvent(Sftp sftp, String fileName, int mode,
                           long transferredBytes, long totalBytes) {
    super(sftp);
    Assert.notNull(fileName);
    // Inclusive range check, so any mode other than 0 or 1 is rejected.
    Assert.inRangeInclusive(mode, UPLOAD, DOWNLOAD, "invalid mode: " + mode);
    this.fileName = fileName;
    // The byte counts are not checked. Nothing ensures transferred <= total or total > 0, so
    // callers computing a fraction must guard against zero. For example, 512 of 2048 bytes gives
    // 25 percent.
    this.transferredBytes = transferredBytes;
    this.totalBytes = totalBytes;
    this.mode = mode;
  }


  /**
   * Returns the name of the file for which this progress event occurred.
   *
   * @return the name of the file for which this progress event occurred.
   */
  public String getFilename() {
    return this.fileName;
  }

  /**
   * Returns the number of bytes that have been transferred so far.
   *
   * @return the number of bytes that have been transferred so far.
   */
  public long getBytes() {
    return this.transferredBytes;
  }

  /**
   * Returns the total number of bytes to transfer.
   *
   * @return the total number of bytes to transfer.
   */
  public long getTotalBytes() {
    return totalBytes;
  }

  /**
   * Returns the mode of this transfer: DOWNLOAD or UPLOAD.
   *
   * @return the mode of this transfer: DOWNLOAD or UPLOAD.
   */
  public int getMode() {
    return this.mode;
  }

  public void acceptListener(SftpListener listener) {
    listener.progress(this);
  }
}
