package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Assert;

/**
 * File transfer progress event class.
 */
public final class ScpTransferProgressEvent extends ScpEvent {

  /**
   * Upload mode.
   */
  public static final int UPLOAD = 0;
  /**
   * Download mode.
   */
  public static final int DOWNLOAD = 1;
  /**
   * The name of the transferred file.
   */
  private final String filename;
  /**
   * The size of the transferred portion of the file.
   */
  private final long transferredBytes;
  /**
   * Total size of the file.
   */
  private final long size;
  /**
   * Mode: upload or download.
   */
  private final int mode;

  /**
   * Creates new transfer progress event.
   *
   * @param scp              scp object which generated the event.
   * @param filename         the name of the transferred file.
   * @param transferredBytes size of the transferred portion of the file (in bytes).
   * @param size             size of the file (in bytes).
   * @param mode             {@link #UPLOAD} or {@link #DOWNLOAD}
   */
  public ScpTransferProgressEvent(Scp scp, String filename, long transferredBytes, long size, int mode) {
    super(scp);
    Assert.notNull(filename);
    Assert.inRangeInclusive(mode, UPLOAD, DOWNLOAD, "bad mode");
    this.filename = filename;
    this.transferredBytes = transferredBytes;
    this.size = size;
    this.mode = mode;
  }

  /**
   * The name of the file being transferred
   *
   * @return the name of the file being transferred.
   */
  public String getFilename() {
    return filename;
  }

  /**
   * Returns the size of the transferred portion of the file in bytes.
   *
   * @return size of the transferred portion of the file in bytes.
   */
  public long getTransferredBytes() {
    return transferredBytes;
  }

  /**
   * Returns the size of the file in bytes.
   *
   * @return size of the file in bytes.
   */
  public long getSize() {
    return size;
  }

  /**
   * Returns the mode.
   *
   * @return {@link #UPLOAD} or {@link #DOWNLOAD}.
   */
  public int getMode() {
    return mode;
  }

  /**
   * Processes this event.
   *
   * @param listener listener to process this event.
   */
  public void accept(ScpEventListener listener) {
    listener.progress(this);
  }

}
