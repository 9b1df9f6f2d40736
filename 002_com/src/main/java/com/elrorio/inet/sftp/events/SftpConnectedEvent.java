package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * This class is sent to the {@link SftpListener#connected(SftpConnectedEvent)}
 * method of a listener when a connected event occurs.
 */
public final class SftpConnectedEvent extends SftpEvent {

  /**
   * Not null-checked. The listener receives whatever hostname was passed.
   */
  private final String hostname;

  /**
   * Constructs a new SftpConnectedEvent.
   *
   * @param sftp the instance of Sftp that caused this event.
   * @param hostname the hostname that the client connected to.
   */
  public SftpConnectedEvent(Sftp sftp, String hostname) {
    super(sftp);
    this.hostname = hostname;
  }


  /**
   * Returns the hostname that the client just connected to.
   *
   * @return the hostname that the client just connected to.
   */
  public String getHostname() {
    return this.hostname;
  }

  public void acceptListener(SftpListener listener) {
    // Routes the event to the connected callback only. No other listener method is called.
    listener.connected(this);
  }
}
