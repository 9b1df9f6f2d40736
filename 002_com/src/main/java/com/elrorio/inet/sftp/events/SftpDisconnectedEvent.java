package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * This class is sent to the {@link SftpListener#disconnected(SftpDisconnectedEvent)}
 * method of a listener when a disconnected event occurs.
 */
public final class SftpDisconnectedEvent extends SftpEvent {

  /**
   * Not null-checked. It holds the host the client was connected to before the disconnect.
   */
  private final String host;

  /**
   * Constructs a new SftpDisconnectedEvent.
   *
   * @param sftp the instance of Sftp that caused this event.
   * @param host the hostname that the client disconnected from.
   */
  public SftpDisconnectedEvent(Sftp sftp, String host) {
    super(sftp);
    this.host = host;
  }


  /**
   * Returns the hostname that the client just disconnected from.
   *
   * @return the hostname that the client just disconnected from.
   */
  public String getHostname() {
    return this.host;
  }


  public void acceptListener(SftpListener listener) {
    // Routes to the disconnected callback only.
    listener.disconnected(this);
  }
}
