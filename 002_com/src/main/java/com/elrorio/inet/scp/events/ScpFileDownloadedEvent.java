/*
 * Completion event for a download, carrying the source, file name, size and time.
 */
package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;

public final class ScpFileDownloadedEvent extends ScpTransferCompletedEvent {
  public ScpFileDownloadedEvent(Scp source, String filename, long size, long time) {
    super(source, filename, size, time);
  }

  /**
   * Dispatches to the listener's download callback.
   */
  public void accept(ScpEventListener listener) {
    listener.download(this);
  }
}
