package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * This class is sent to the {@link SftpListener#createDir(SftpCreateDirEvent)}
 * method of a listener when a directory creation event occurs.
 */
public final class SftpCreateDirEvent extends SftpEvent {

  /**
   * The name and the path are stored separately and neither is null-checked, so either may be
   * null.
   */
  private String dir;
  private String path;

  /**
   * Constructs a new SftpCreateDirEvent.
   *
   * @param transport the instance of Sftp that caused this event.
   * @param dir       the name of the newly-created directory.
   * @param path      the path of the newly-created directory.
   */
  public SftpCreateDirEvent(Sftp transport, String dir, String path) {
    super(transport);
    this.dir = dir;
    this.path = path;
  }

  /**
   * Returns the name of the newly-created directory.
   *
   * @return the name of the newly-created directory.
   */
  public String getDirectory() {
    return this.dir;
  }

  /**
   * Returns the path of the newly-created directory.
   *
   * @return the path of the newly-created directory.
   */
  public String getPath() {
    return this.path;
  }

  public void acceptListener(SftpListener listener) {
    // Routes to createDir. A new event type needs its own matching listener method.
    listener.createDir(this);
  }
}
