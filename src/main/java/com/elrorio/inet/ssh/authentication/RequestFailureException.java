package com.elrorio.inet.ssh.authentication;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthFailure;

/**
 * RequestFailureException is thrown during the SSH User Authentication protocol
 * when an authentication request has been rejected.<p>
 *
 * The list of authentication methods is accessible via getAuthenticationList()
 * and the actual partial success status via partialSuccess().
 */

public class RequestFailureException
    extends AuthenticationException {

  private String[] sL = null;
  private boolean partial = false;

  public RequestFailureException(SshMsgUserauthFailure msg) {
    super();
    Checks.notNull(msg);

    sL = msg.getAuthenticationList();
    partial = msg.partialSuccess();
  }

  public String[] getAuthenticationList() {
    return sL;
  }

  public boolean partialSuccess() {
    return partial;
  }
}
