/*
 * Carries the outcome of a failed authentication request, taken from the failure message at
 * construction, so callers can see which methods may continue and whether a partial success
 * occurred.
 */
package com.elrorio.inet.ssh.authentication;

import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthFailure;
import com.elrorio.util.Assert;

public class RequestFailureException extends AuthenticationException {
  private String[] authenticationList;
  private boolean partialSuccess;

  public RequestFailureException(SshMsgUserauthFailure failure) {
    Assert.notNull(failure);
    // The array is kept as the failure message holds it, not copied, so this exception and that
    // message refer to the same array.
    authenticationList = failure.getAuthenticationList();
    partialSuccess = failure.partialSuccess();
  }

  public String[] getAuthenticationList() {
    return authenticationList;
  }

  public boolean partialSuccess() {
    return partialSuccess;
  }
}
