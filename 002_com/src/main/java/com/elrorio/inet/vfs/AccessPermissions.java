package com.elrorio.inet.vfs;

import java.io.Serializable;

/**
 * Access permissions in FS are represented as (some of) RFC959 commands (make directory, append file, etc.).
 *
  */
public final class AccessPermissions implements Serializable{

  private boolean fileDownloadingAllowed = true;
  private boolean fileUploadingAllowed = true;
  private boolean fileDeletionAllowed = true;
  private boolean fileAppendingAllowed = true;
  private boolean fileListingAllowed = true;
  private boolean directoriesListingAllowed = true;
  private boolean directoryMakingAllowed = true;
  private boolean directoryDeletionAllowed = true;
  private boolean subdirectoriesBrowsingAllowed = true;
  

  /**
   * Creates access permissions with all rights.
   */
  public AccessPermissions() {
  }
  
  public AccessPermissions(AccessPermissions copyFrom) {
	this.fileDownloadingAllowed = copyFrom.fileDownloadingAllowed;
	this.fileUploadingAllowed = copyFrom.fileUploadingAllowed;
	this.fileDeletionAllowed = copyFrom.fileDeletionAllowed;
	this.fileAppendingAllowed = copyFrom.fileAppendingAllowed;
	this.fileListingAllowed = copyFrom.fileListingAllowed;
	this.directoriesListingAllowed = copyFrom.directoriesListingAllowed;
	this.directoryMakingAllowed = copyFrom.directoryMakingAllowed;
	this.directoryDeletionAllowed = copyFrom.directoryDeletionAllowed;
	this.subdirectoriesBrowsingAllowed = copyFrom.subdirectoriesBrowsingAllowed;
}

/**
   * @return <code>true</code> if file downloading is allowed, <code>false</code> otherwise
   */
  public boolean isFileDownloadingAllowed() {
    return fileDownloadingAllowed;
  }

  public void setFileDownloadingAllowed(boolean fileDownloadingAllowed) {
    this.fileDownloadingAllowed = fileDownloadingAllowed;
  }

  /**
   * @return <code>true</code> if file uploading is allowed, <code>false</code> otherwise
   */
  public boolean isFileUploadingAllowed() {
    return fileUploadingAllowed;
  }

  public void setFileUploadingAllowed(boolean fileUploadingAllowed) {
    this.fileUploadingAllowed = fileUploadingAllowed;
  }

  /**
   * @return <code>true</code> if file deletion is allowed, <code>false</code> otherwise
   */
  public boolean isFileDeletionAllowed() {
    return fileDeletionAllowed;
  }

  public void setFileDeletionAllowed(boolean fileDeletionAllowed) {
    this.fileDeletionAllowed = fileDeletionAllowed;
  }

  /**
   * @return <code>true</code> if file appending is allowed, <code>false</code> otherwise
   */
  public boolean isFileAppendingAllowed() {
    return fileAppendingAllowed;
  }

  public void setFileAppendingAllowed(boolean fileAppendingAllowed) {
    this.fileAppendingAllowed = fileAppendingAllowed;
  }

  /**
   * @return <code>true</code> if file listing is allowed, <code>false</code> otherwise
   */
  public boolean isFileListingAllowed() {
    return fileListingAllowed;
  }

  public void setFileListingAllowed(boolean fileListingAllowed) {
    this.fileListingAllowed = fileListingAllowed;
  }

  /**
   * @return <code>true</code> if directories listing is allowed, <code>false</code> otherwise
   */
  public boolean isDirectoriesListingAllowed() {
    return directoriesListingAllowed;
  }

  public void setDirectoriesListingAllowed(boolean directoriesListingAllowed) {
    this.directoriesListingAllowed = directoriesListingAllowed;
  }

  /**
   * @return <code>true</code> if directory making is allowed, <code>false</code> otherwise
   */
  public boolean isDirectoryMakingAllowed() {
    return directoryMakingAllowed;
  }

  public void setDirectoryMakingAllowed(boolean directoryMakingAllowed) {
    this.directoryMakingAllowed = directoryMakingAllowed;
  }

  /**
   * @return <code>true</code> if directory deletion is allowed, <code>false</code> otherwise
   */
  public boolean isDirectoryDeletionAllowed() {
    return directoryDeletionAllowed;
  }

  public void setDirectoryDeletionAllowed(boolean directoryDeletionAllowed) {
    this.directoryDeletionAllowed = directoryDeletionAllowed;
  }

  /**
   * @return <code>true</code> if subdirectories browsing is allowed, <code>false</code> otherwise
   */
  public boolean isSubdirectoriesBrowsingAllowed() {
    return subdirectoriesBrowsingAllowed;
  }

  public void setSubdirectoriesBrowsingAllowed(boolean subdirectoriesBrowsingAllowed) {
    this.subdirectoriesBrowsingAllowed = subdirectoriesBrowsingAllowed;
  }

}
