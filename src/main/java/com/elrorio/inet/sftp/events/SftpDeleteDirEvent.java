package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * This class is sent to the {@link SftpListener#deleteDir(SftpDeleteDirEvent)}
 * method of a listener when a directory deletion event occurs.
 */
public final class SftpDeleteDirEvent extends SftpEvent {

  /**
   * The name and the path are stored separately and neither is null-checked, so either may be
   * null.
   */
  private String dir;
  private String path;

  /**
   * Constructs a new SftpDeleteDirEvent.
   *
   * @param transport the instance of Sftp that caused this event.
   * @param dir       the name of the deleted directory.
   * @param path      the path of the deleted directory.
   */
  public SftpDeleteDirEvent(Sftp transport, String dir, String path) {
    super(transport);
    this.dir = dir;
    this.path = path;
  }

  /**
   * Returns the name of the deleted directory.
   *
   * @return the name of the deleted directory.
   */
  public String getDirectory() {
    return this.dir;
  }

  /**
   * Returns the path of the deleted directory.
   *
   * @return the path of the deleted directory.
   */
  public String getPath() {
    return this.path;
  }

  public void acceptListener(SftpListener listener) {
    // Routes to deleteDir, which is distinct from deleteFile, so listeners can tell directories
    // from files.
    listener.deleteDir(this);
  }
}
