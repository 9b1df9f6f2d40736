package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * This class is sent to the {@link SftpListener#changeDir(SftpChangeDirEvent)}
 * method of a listener when a change directory event occurs.
 */
public final class SftpChangeDirEvent extends SftpEvent {

  /**
   * Not null-checked, so the directory may be null.
   */
  private String dir;

  /**
   * Constructs a new SftpChangeDirEvent.
   *
   * @param transport the instance of Sftp that caused this event.
   * @param dir       the directory changed to.
   */
  public SftpChangeDirEvent(Sftp transport, String dir) {
    super(transport);
    this.dir = dir;
  }

  /**
   * Returns the changed directory.
   *
   * @return the changed directory.
   */
  public String getDirectory() {
    return this.dir;
  }

  /**
   * Double dispatch: the event chooses the listener method, so callers need no type checks.
   */
  public void acceptListener(SftpListener listener) {
    listener.changeDir(this);
  }
}
