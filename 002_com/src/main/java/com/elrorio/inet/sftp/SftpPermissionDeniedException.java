package com.elrorio.inet.sftp;

/**
 * Thrown when user does not have permission to create or access specified
 * resource.
 */
public class SftpPermissionDeniedException extends SftpException {

  /**
   * Kept apart from the message so callers can get the path without parsing text.
   */
  private String resource;


  /**
   * Constructs a new SftpPermissionDeniedException.
   *
   * @param resource the path to the unaccessible resource.
   */
  public SftpPermissionDeniedException(String resource) {

    // A null resource produces a message ending in "null" and is still stored.
    super("Unable to create or access resource " + resource);
    this.resource = resource;
  }


  /**
   * Returns the path to the resource that caused the permission violation.
   *
   * @return the path to the resource that caused the permission violation.
   */
  public String getResource() {
    return this.resource;
  }
}
