package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * This class is sent to the {@link SftpListener#renameFile(SftpRenameFileEvent)}
 * method of a listener when a Rename operation occurs.
 */
public final class SftpRenameFileEvent extends SftpEvent {

  /**
   * The old name, the new name and the path are all unchecked and may be null. Only one path is
   * kept, so it applies to both names.
   */
  private String oldFile;
  private String newFile;
  private String path;

  /**
   * Constructs a new SftpRenameFileEvent.
   *
   * @param transport the instance of Sftp that caused this event.
   * @param oldFile   the old name of the file.
   * @param newFile   the new name of the file.
   * @param path      the path of the file.
   */
  public SftpRenameFileEvent(Sftp transport, String oldFile,
                             String newFile, String path) {
    super(transport);
    this.oldFile = oldFile;
    this.newFile = newFile;
    this.path = path;
  }

  /**
   * Returns the old name of the file that was renamed.
   *
   * @return the old name of the file that was renamed.
   */
  public String getOldFile() {
    return this.oldFile;
  }

  /**
   * Returns the new name of the file that was renamed.
   *
   * @return the new name of the file that was renamed.
   */
  public String getNewFile() {
    return this.newFile;
  }

  /**
   * Returns the path where the file was renamed.
   *
   * @return the path where the file was renamed.
   */
  public String getPath() {
    return this.path;
  }

  public void acceptListener(SftpListener listener) {
    // Routes to renameFile.
    listener.renameFile(this);
  }
}
