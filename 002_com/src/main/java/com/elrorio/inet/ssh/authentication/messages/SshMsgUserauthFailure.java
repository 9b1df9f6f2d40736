/*
 * Represents an authentication failure reply: a list of method names that may continue and a
 * partial-success flag. readFrom parses the body as a name list followed by a boolean, and writeTo
 * emits the same two fields in the same order after the superclass header. RequestFailureException
 * takes both values from this class.
 */
package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SshMsgUserauthFailure class is
 * designed for internal use only.
 */
public final class SshMsgUserauthFailure extends Message {
  public static final int TYPE = 51;

  private final String[] authenticationList;
  private final boolean partialSuccess;

  public static SshMsgUserauthFailure readFrom(InputStream in) throws IOException {
    Assert.notNull(in);

    String[] authenticationList = SshNameList.readNamesFrom(in);
    boolean partialSuccess = SshBoolean.readBooleanFrom(in);

    return new SshMsgUserauthFailure(authenticationList, partialSuccess);
  }

  public SshMsgUserauthFailure(String[] authenticationList, boolean partialSuccess) {
    super(TYPE);

    Assert.notNull(authenticationList);

    // The array is stored as given and getAuthenticationList returns that same array, so anyone
    // holding it, including RequestFailureException, sees later changes to its elements.
    this.authenticationList = authenticationList;
    this.partialSuccess = partialSuccess;
  }

  public String[] getAuthenticationList() {
    return authenticationList;
  }

  public boolean partialSuccess() {
    return partialSuccess;
  }

  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);

    SshNameList.writeNamesTo(authenticationList, out);
    SshBoolean.writeBooleanTo(partialSuccess, out);
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("SSH_MSG_USERAUTH_FAILURE");
    // The names are printed through SshNameList, so the list takes whatever text form that class
    // gives.
    sb.append(", authentications that may continue: ").append(new SshNameList(authenticationList));
    sb.append(", partial success: ").append(partialSuccess);

    return sb.toString();
  }
}
