package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Assert;

/**
 * Abstract parent of the file transfer completed events.
 */
public abstract class ScpTransferCompletedEvent extends ScpEvent {

  /**
   * The name of the file.
   */
  private String filename;
  /**
   * Size of the file in bytes.
   */
  private long size;
  /**
   * Transfer time.
   */
  private long time;

  /**
   * Creates a new completed event.
   *
   * @param scp      scp object that generated the event.
   * @param filename file name.
   * @param size     size of the file.
   * @param time     time taken to transfer the file.
   */
  protected ScpTransferCompletedEvent(Scp scp, String filename, long size, long time) {
    super(scp);
    Assert.isValidString(filename);
    this.filename = filename;
    this.size = size;
    this.time = time;
  }

  /**
   * Returns the name of the transferred file.
   *
   * @return the name of the transferred file.
   */
  public String getFilename() {
    return filename;
  }

  /**
   * Returns the size of the file in bytes.
   *
   * @return size in bytes.
   */
  public long getSize() {
    return size;
  }

  /**
   * Returns the transfer time.
   *
   * @return time taken to transfer the file.
   */
  public long getTime() {
    return time;
  }

}
