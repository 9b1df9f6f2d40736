/*
 * Completion event for an upload, carrying the source, file name, size and time.
 */
package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;

public final class ScpFileUploadedEvent extends ScpTransferCompletedEvent {
  public ScpFileUploadedEvent(Scp source, String filename, long size, long time) {
    super(source, filename, size, time);
  }

  /**
   * Dispatches to the listener's upload callback.
   */
  public void accept(ScpEventListener listener) {
     listener.upload(this);
  }
}
