package com.elrorio.inet.ssh.authentication;

import com.elrorio.Checks;

import java.io.IOException;

/**
 * AuthenticationException is thrown upon authentication failure.
 */
public class AuthenticationException
    extends IOException {
  //=================================================================================================
  // Class members

  public static boolean tracing = false;

  //=================================================================================================
  // Instance members

  private Throwable t;

  //=================================================================================================
  // Constructors

  public AuthenticationException() {
    super();
  }

  public AuthenticationException(String message) {
    super(message);
  }

  public AuthenticationException(Throwable cause) {
    super();
    Checks.notNull(cause);
    t = cause;
  }

  //=================================================================================================
  // Public & protected methods

  @Override
  public Throwable getCause() {
    return t;
  }
}
