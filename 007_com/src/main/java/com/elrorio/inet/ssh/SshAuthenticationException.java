package com.elrorio.inet.ssh;

import com.elrorio.util.ClassMarker;

/**
 * SSH exception indicating an authentication failure.
 */
@ClassMarker
public class SshAuthenticationException extends SshException {

  private static final long serialVersionUID = 6569449994448108688L;

  /**
   * Creates an authentication exception with the specified error message.
   *
   * @param errorMessage The error message describing the authentication failure.
   */
  public SshAuthenticationException(String errorMessage) {
    super(errorMessage);
  }

  /**
   * Creates an authentication exception with no message.
   */
  public SshAuthenticationException() {
  }
}
