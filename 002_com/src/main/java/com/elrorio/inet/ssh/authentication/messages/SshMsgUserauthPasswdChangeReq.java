/*
 * Represents a password change request, holding a UTF-8 prompt and a US-ASCII language tag.
 * writeTo puts them after the superclass header in that order, and readFrom reads them back in the
 * same order.
 */
package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SshMsgUserauthPasswdChangeReq class is
 * designed for internal use only.
 */
public final class SshMsgUserauthPasswdChangeReq extends Message {
  /**
   * TYPE is 60, the same number SshMsgUserauthInfoRequest and SshMsgUserauthPkOk use, so the type
   * alone does not tell these messages apart and a reader must know which kind to expect before
   * calling readFrom.
   */
  public static final int TYPE = 60;

  private final String promt;
  private final String languageTag;

  public static SshMsgUserauthPasswdChangeReq readFrom(InputStream in) throws IOException {
    Assert.notNull(in);

    String promt = new String(SshString.readByteArrayFrom(in), "UTF-8");
    String languageTag = new String(SshString.readByteArrayFrom(in), "US-ASCII");
    
    return new SshMsgUserauthPasswdChangeReq(promt, languageTag);
  }

  public SshMsgUserauthPasswdChangeReq(String promt, String languageTag) {
    super(TYPE);

    Assert.notNull(promt);
    Assert.notNull(languageTag);
    
    this.promt = promt;
    this.languageTag = languageTag;
  }

  public String getPromt() {
    return promt;
  }

  public String getLanguageTag() {
    return languageTag;
  }

  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);

    SshString.writeByteArrayTo(promt.getBytes("UTF-8"), out);
    SshString.writeByteArrayTo(languageTag.getBytes("US-ASCII"), out);
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("SSH_MSG_USERAUTH_PASSWD_CHANGEREQ");
    sb.append(", promt: ").append(promt);
    // The language tag is printed in parentheses after the prompt.
    sb.append(" (").append(languageTag).append(")");

    return sb.toString();
  }
}
