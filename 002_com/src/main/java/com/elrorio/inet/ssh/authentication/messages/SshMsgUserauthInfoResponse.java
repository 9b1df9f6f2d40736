/*
 * Carries the answers to an information request as a string array. The body is a 32-bit count
 * followed by that many UTF-8 strings, read by readFrom and written by writeTo in the same layout
 * after the superclass header. The array is copied in the constructor and in getResponses, so
 * callers cannot change the message's contents through either.
 */
package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SshMsgUserauthInfoResponse class is
 * designed for internal use only.
 */
public class SshMsgUserauthInfoResponse extends Message {
  public static final int TYPE = 61;

  private final String[] responses;

  public static SshMsgUserauthInfoResponse readFrom(InputStream in) throws IOException {
    Assert.notNull(in);

    int count = SshUint32.readIntFrom(in);
    // As with prompts, a negative count or one above the available bytes raises IOException before
    // any array is allocated; a count of 0 yields an empty response list.
    if (count < 0 || count > in.available()) {
      throw new IOException("invalid response count: " + count);
    }

    String[] responses = new String[count];
    for (int i = 0; i < responses.length; i++) {
      responses[i] = new String(SshString.readByteArrayFrom(in), "UTF-8");
    }

    return new SshMsgUserauthInfoResponse(responses);
  }

  public SshMsgUserauthInfoResponse(String[] responses) {
    super(TYPE);

    Assert.notNull(responses);
    this.responses = (String[]) responses.clone();
  }

  public String[] getResponses() {
    return (String[]) responses.clone();
  }

  public void writeTo(OutputStream out) throws IOException {
    Assert.notNull(out);

    super.writeTo(out);

    SshUint32.writeIntTo(responses.length, out);

    for (int i = 0; i < responses.length; i++) {
      SshString.writeByteArrayTo(responses[i].getBytes("UTF-8"), out);
    }
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("SSH_MSG_USERAUTH_INFO_RESPONSE, responses: ");

    // Responses are printed as they are, joined by ", ", e.g. "a" and "b" give "responses: a, b".
    for (int i = 0; i < responses.length; i++) {
      sb.append(responses[i]);
      if (i < responses.length - 1) {
        sb.append(", ");
      }
    }

    return sb.toString();
  }
}
