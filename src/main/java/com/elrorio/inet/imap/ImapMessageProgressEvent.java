package com.elrorio.inet.imap;

import java.util.EventObject;

/**
 * Additional information for received messages.
 * 
 * {@link ImapListener}
 */

public class ImapMessageProgressEvent extends EventObject {

  private int msg;
  private long bytes;
  private long totalBytes;

  /**
   * Wraps source into an IMAP message progress event.
   * 
   * @param msg
   *          index of the current message
   * @param bytes
   *          number of bytes received so far
   * @param totalBytes
   *          total number of bytes in the message
   */

  public ImapMessageProgressEvent(Object source, int msg, long bytes, long totalBytes) {
    // Values are stored unchecked, and bytes is not clamped to totalBytes. Progress of 512 of 2048
    // bytes gives 25 percent, so a listener must guard against totalBytes of 0.
    super(source);
    this.msg = msg;
    this.bytes = bytes;
    this.totalBytes = totalBytes;
  }

  /**
   * Returns the number of bytes received so far for this message.
   * 
   * @return the number of bytes received so far
   */

  public long getBytes() {
    return bytes;
  }

  /**
   * Returns the total number of bytes in the message.
   * 
   * @return the total number of bytes in the message
   */

  public long getTotalBytes() {
    return totalBytes;
  }

  /**
   * Returns the index of the current message.
   * 
   * @return the index of the current message
   */

  public int getMessageIndex() {
    return msg;
  }

}
