/*
 * Reports getMessage() download progress: sent every 1024 bytes read, then once more with bytes
 * equal to totalBytes.
 */
package com.elrorio.inet.pop;

import java.util.EventObject;

public class PopMessageProgressEvent extends EventObject {

  private int msg;
  private long bytes;
  /**
   * From the LIST reply; -1 if that reply could not be parsed.
   */
  private long totalBytes;

  public PopMessageProgressEvent(Object source, int msg, long bytes, long totalBytes) {
    super(source);
    this.msg = msg;
    this.bytes = bytes;
    this.totalBytes = totalBytes;
  }

  public long getBytes() {
    return (bytes);
  }

  public long getTotalBytes() {
    return (totalBytes);
  }

  public int getMessageIndex() {
    return (msg);
  }

}
