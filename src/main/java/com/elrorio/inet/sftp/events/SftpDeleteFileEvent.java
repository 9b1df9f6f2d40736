package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * This class is sent to the {@link SftpListener#deleteFile(SftpDeleteFileEvent)}
 * method of a listener when a file deletion event occurs.
 */
public final class SftpDeleteFileEvent extends SftpEvent {

  /**
   * The name and the path are stored separately and neither is null-checked, so either may be
   * null.
   */
  private String file;
  private String path;

  /**
   * Constructs a new SftpDeleteFileEvent.
   *
   * @param transport the instance of Sftp that caused this event.
   * @param file      the name of the deleted file.
   * @param path      the path of the deleted file.
   */
  public SftpDeleteFileEvent(Sftp transport, String file, String path) {
    super(transport);
    this.file = file;
    this.path = path;
  }

  /**
   * Returns the path of the deleted file.
   *
   * @return the path of the deleted file.
   */
  public String getPath() {
    return this.path;
  }

  /**
   * Returns the name of the deleted file.
   *
   * @return the name of the deleted file.
   */
  public String getFile() {
    return this.file;
  }

  public void acceptListener(SftpListener listener) {
    // Routes to deleteFile, which is distinct from deleteDir, so listeners can tell files from
    // directories.
    listener.deleteFile(this);
  }
}
