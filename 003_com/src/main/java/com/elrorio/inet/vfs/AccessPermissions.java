package com.elrorio.inet.vfs;

import java.io.Serializable;

/**
 * <p>
 * Contains access permissions for virtual files.
 * </p>
 */
public class AccessPermissions implements Serializable {

  private boolean fileDownloadingAllowed;
  private boolean fileUploadingAllowed;
  private boolean fileDeletionAllowed;
  private boolean fileAppendingAllowed;
  private boolean fileListingAllowed;
  private boolean fileRenamingAllowed;
  private boolean directoriesListingAllowed;
  private boolean directoryMakingAllowed;
  private boolean directoryDeletionAllowed;
  private boolean subdirectoriesBrowsingAllowed;

  private static final String[] strings = {
    AccessPermissions.decodeString(AccessPermissions.decodeChars("")),
    AccessPermissions.decodeString(AccessPermissions.decodeChars("")),
    AccessPermissions.decodeString(AccessPermissions.decodeChars("")),
    AccessPermissions.decodeString(AccessPermissions.decodeChars("")),
    AccessPermissions.decodeString(AccessPermissions.decodeChars("")),
    AccessPermissions.decodeString(AccessPermissions.decodeChars("")),
    AccessPermissions.decodeString(AccessPermissions.decodeChars("")),
    AccessPermissions.decodeString(AccessPermissions.decodeChars("")),
    AccessPermissions.decodeString(AccessPermissions.decodeChars("")),
    AccessPermissions.decodeString(AccessPermissions.decodeChars(""))
  };



  /**
   * Creates <code>AccessPermissions</code> instance and initializes it with the given flags.
   *
   * @param fileDownloadingAllowed        <code>true</code> if file downloading is allowed, <code>false</code> otherwise.
   * @param fileUploadingAllowed          <code>true</code> if file uploading is allowed, <code>false</code> otherwise.
   * @param fileDeletionAllowed           <code>true</code> if file deletion is allowed, <code>false</code> otherwise.
   * @param fileAppendingAllowed          <code>true</code> if file appending is allowed, <code>false</code> otherwise.
   * @param fileListingAllowed            <code>true</code> if file listing is allowed, <code>false</code> otherwise.
   * @param fileRenamingAllowed           <code>true</code> if file renaming is allowed, <code>false</code> otherwise.
   * @param directoriesListingAllowed     <code>true</code> if directories listing is allowed, <code>false</code> otherwise.
   * @param directoryMakingAllowed        <code>true</code> if directory making is allowed, <code>false</code> otherwise.
   * @param directoryDeletionAllowed      <code>true</code> if directory deletion is allowed, <code>false</code> otherwise.
   * @param subdirectoriesBrowsingAllowed <code>true</code> if subdirectories browsing is allowed, <code>false</code> otherwise.
   */
  public AccessPermissions(boolean fileDownloadingAllowed, boolean fileUploadingAllowed, boolean fileDeletionAllowed, boolean fileAppendingAllowed,
                           boolean fileListingAllowed, boolean fileRenamingAllowed, boolean directoriesListingAllowed, boolean directoryMakingAllowed,
                           boolean directoryDeletionAllowed, boolean subdirectoriesBrowsingAllowed) {
    this.fileDownloadingAllowed = fileDownloadingAllowed;
    this.fileUploadingAllowed = fileUploadingAllowed;
    this.fileDeletionAllowed = fileDeletionAllowed;
    this.fileAppendingAllowed = fileAppendingAllowed;
    this.fileListingAllowed = fileListingAllowed;
    this.fileRenamingAllowed = fileRenamingAllowed;
    this.directoriesListingAllowed = directoriesListingAllowed;
    this.directoryMakingAllowed = directoryMakingAllowed;
    this.directoryDeletionAllowed = directoryDeletionAllowed;
    this.subdirectoriesBrowsingAllowed = subdirectoriesBrowsingAllowed;
  }

  /**
   * Creates <code>AccessPermissions</code> instance and initializes it with default flags
   * (<code>true</code> per each).
   */
  public AccessPermissions() {
    this.fileDownloadingAllowed = true;
    this.fileUploadingAllowed = true;
    this.fileDeletionAllowed = true;
    this.fileAppendingAllowed = true;
    this.fileListingAllowed = true;
    this.fileRenamingAllowed = true;
    this.directoriesListingAllowed = true;
    this.directoryMakingAllowed = true;
    this.directoryDeletionAllowed = true;
    this.subdirectoriesBrowsingAllowed = true;
  }

  public AccessPermissions(AccessPermissions copy) {
    this(copy.fileDownloadingAllowed, copy.fileUploadingAllowed, copy.fileDeletionAllowed, copy.fileAppendingAllowed,
        copy.fileListingAllowed, copy.fileRenamingAllowed, copy.directoriesListingAllowed, copy.directoryMakingAllowed,
        copy.directoryDeletionAllowed, copy.subdirectoriesBrowsingAllowed);
  }


  /**
   * Returns <code>true</code> if file downloading is allowed, <code>false</code> otherwise.
   *
   * @return <code>true</code> if file downloading is allowed, <code>false</code> otherwise.
   */
  public boolean isFileDownloadingAllowed() {
    return fileDownloadingAllowed;
  }

  /**
   * Allows or denies file downloading.
   *
   * @param fileDownloadingAllowed <code>true</code> if file downloading is allowed, <code>false</code> otherwise.
   */
  public void setFileDownloadingAllowed(boolean fileDownloadingAllowed) {
    this.fileDownloadingAllowed = fileDownloadingAllowed;
  }

  /**
   * Returns <code>true</code> if file uploading is allowed, <code>false</code> otherwise.
   *
   * @return <code>true</code> if file uploading is allowed, <code>false</code> otherwise.
   */
  public boolean isFileUploadingAllowed() {
    return fileUploadingAllowed;
  }

  /**
   * Allows or denies file uploading.
   *
   * @param fileUploadingAllowed <code>true</code> if file uploading is allowed, <code>false</code> otherwise.
   */
  public void setFileUploadingAllowed(boolean fileUploadingAllowed) {
    this.fileUploadingAllowed = fileUploadingAllowed;
  }

  /**
   * Returns <code>true</code> if file deletion is allowed, <code>false</code> otherwise.
   *
   * @return <code>true</code> if file deletion is allowed, <code>false</code> otherwise.
   */
  public boolean isFileDeletionAllowed() {
    return fileDeletionAllowed;
  }

  /**
   * Allows or denies file deletion.
   *
   * @param fileDeletionAllowed <code>true</code> if file deletion is allowed, <code>false</code> otherwise.
   */
  public void setFileDeletionAllowed(boolean fileDeletionAllowed) {
    this.fileDeletionAllowed = fileDeletionAllowed;
  }

  /**
   * Returns <code>true</code> if file appending is allowed, <code>false</code> otherwise.
   *
   * @return <code>true</code> if file appending is allowed, <code>false</code> otherwise.
   */
  public boolean isFileAppendingAllowed() {
    return fileAppendingAllowed;
  }

  /**
   * Allows or denies file appending.
   *
   * @param fileAppendingAllowed <code>true</code> if file appending is allowed, <code>false</code> otherwise.
   */
  public void setFileAppendingAllowed(boolean fileAppendingAllowed) {
    this.fileAppendingAllowed = fileAppendingAllowed;
  }

  /**
   * Returns <code>true</code> if file listing is allowed, <code>false</code> otherwise.
   *
   * @return <code>true</code> if file listing is allowed, <code>false</code> otherwise.
   */
  public boolean isFileListingAllowed() {
    return fileListingAllowed;
  }

  /**
   * Allows or denies file listing.
   *
   * @param fileListingAllowed <code>true</code> if file listing is allowed, <code>false</code> otherwise.
   */
  public void setFileListingAllowed(boolean fileListingAllowed) {
    this.fileListingAllowed = fileListingAllowed;
  }

  /**
   * Returns <code>true</code> if file renaming is allowed, <code>false</code> otherwise.
   *
   * @return <code>true</code> if file renaming is allowed, <code>false</code> otherwise.
   */
  public boolean isFileRenamingAllowed() {
    return fileRenamingAllowed;
  }

  /**
   * Allows or denies file renaming.
   *
   * @param fileRenamingAllowed <code>true</code> if file renaming is allowed, <code>false</code> otherwise.
   */
  public void setFileRenamingAllowed(boolean fileRenamingAllowed) {
    this.fileRenamingAllowed = fileRenamingAllowed;
  }

  /**
   * Returns <code>true</code> if directories listing is allowed, <code>false</code> otherwise.
   *
   * @return <code>true</code> if directories listing is allowed, <code>false</code> otherwise.
   */
  public boolean isDirectoriesListingAllowed() {
    return directoriesListingAllowed;
  }

  /**
   * Allows or denies directories listing.
   *
   * @param directoriesListingAllowed <code>true</code> if directories listing is allowed, <code>false</code> otherwise.
   */
  public void setDirectoriesListingAllowed(boolean directoriesListingAllowed) {
    this.directoriesListingAllowed = directoriesListingAllowed;
  }

  /**
   * Returns <code>true</code> if directory making is allowed, <code>false</code> otherwise.
   *
   * @return <code>true</code> if directory making is allowed, <code>false</code> otherwise.
   */
  public boolean isDirectoryMakingAllowed() {
    return directoryMakingAllowed;
  }

  /**
   * Allows or denies directory making.
   *
   * @param directoryMakingAllowed <code>true</code> if directory making is allowed, <code>false</code> otherwise.
   */
  public void setDirectoryMakingAllowed(boolean directoryMakingAllowed) {
    this.directoryMakingAllowed = directoryMakingAllowed;
  }

  /**
   * Returns <code>true</code> if directory deletion is allowed, <code>false</code> otherwise.
   *
   * @return <code>true</code> if directory deletion is allowed, <code>false</code> otherwise.
   */
  public boolean isDirectoryDeletionAllowed() {
    return directoryDeletionAllowed;
  }

  /**
   * Allows or denies directory deletion.
   *
   * @param directoryDeletionAllowed <code>true</code> if directory deletion is allowed, <code>false</code> otherwise.
   */
  public void setDirectoryDeletionAllowed(boolean directoryDeletionAllowed) {
    this.directoryDeletionAllowed = directoryDeletionAllowed;
  }

  /**
   * Returns <code>true</code> if subdirectories browsing is allowed, <code>false</code> otherwise.
   *
   * @return <code>true</code> if subdirectories browsing is allowed, <code>false</code> otherwise.
   */
  public boolean isSubdirectoriesBrowsingAllowed() {
    return subdirectoriesBrowsingAllowed;
  }

  /**
   * Allows or denies subdirectories browsing.
   *
   * @param subdirectoriesBrowsingAllowed <code>true</code> if subdirectories browsing is allowed, <code>false</code> otherwise.
   */
  public void setSubdirectoriesBrowsingAllowed(boolean subdirectoriesBrowsingAllowed) {
    this.subdirectoriesBrowsingAllowed = subdirectoriesBrowsingAllowed;
  }

  public String toString() {
    return strings[9]
        + this.fileDownloadingAllowed
        + strings[0]
        + this.fileUploadingAllowed
        + strings[1]
        + this.fileDeletionAllowed
        + strings[7]
        + this.fileAppendingAllowed
        + strings[3]
        + this.fileListingAllowed
        + strings[2]
        + this.fileRenamingAllowed
        + strings[4]
        + this.directoriesListingAllowed
        + strings[8]
        + this.directoryMakingAllowed
        + strings[5]
        + this.directoryDeletionAllowed
        + strings[6]
        + this.subdirectoriesBrowsingAllowed
        + "}";
  }

  private static char[] decodeChars(String p) {
    char[] chars = p.toCharArray();
    if (chars.length<2) {
      chars[0] = (char)(chars[0] ^ '7');
    }
    return chars;
  }

  private static String decodeString(char[] p) {
    char[] l = p;
    int l1 = l.length;
    for (int i = 0; i<l1; i++) {
      char[] ch = l;
      int idx = i;
      ch[idx] = (char)(ch[idx] ^ (i%5==0?'b':i%5==1?'\u0003':i%5==2?'\b':i%5==3?'\u001f':'7'));
    }
    return new String(l).intern();
  }
}
