/*
 * Signals an authentication failure as an IOException with either a message or a wrapped cause.
 */
package com.elrorio.inet.ssh.authentication;

import com.elrorio.util.Assert;

import java.io.IOException;

public class AuthenticationException extends IOException {
  private Throwable cause;

  public AuthenticationException() {}
  public AuthenticationException(String str) {
    super(str);
  }
  public AuthenticationException(Throwable cause) {
    Assert.notNull(cause);
    this.cause = cause;
  }

  /**
   * Returns only the field set by the Throwable constructor; the other constructors leave it null.
   */
  public Throwable getCause() {
    return cause;
  }
}
