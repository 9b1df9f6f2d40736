/*
 * Holds a banner text sent during authentication and converts it to and from its wire form. After
 * the header written by the superclass come the text as a UTF-8 string and then the language tag
 * as a US-ASCII string, each written by SshString. readFrom reads the two fields in that same
 * order, so it and writeTo must change together.
 */
package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SshMsgUserauthBanner class is
 * designed for internal use only.
 */
public final class SshMsgUserauthBanner extends Message {
  public static final int TYPE = 53;

  private final String message;
  private final String languageTag;

  public static SshMsgUserauthBanner readFrom(InputStream in) throws IOException {
    Assert.notNull(in);

    String message = new String(SshString.readByteArrayFrom(in), "UTF-8");
    String languageTag = new String(SshString.readByteArrayFrom(in), "US-ASCII");

    return new SshMsgUserauthBanner(message, languageTag);
  }

  public SshMsgUserauthBanner(String message, String languageTag) {
    super(TYPE);

    Assert.notNull(message);
    Assert.notNull(languageTag);

    this.message = message;
    this.languageTag = languageTag;
  }

  public String getMessage() {
    return message;
  }

  public String getLanguageTag() {
    return languageTag;
  }

  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);

    SshString.writeByteArrayTo(message.getBytes("UTF-8"), out);
    SshString.writeByteArrayTo(languageTag.getBytes("US-ASCII"), out);
  }

  /**
   * The tag follows the text in parentheses, e.g. text "Hello" and tag "en" print as
   * "SSH_MSG_USERAUTH_BANNER, message: Hello (en)".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("SSH_MSG_USERAUTH_BANNER");
    sb.append(", message: ").append(message);
    sb.append(" (").append(languageTag).append(")");

    return sb.toString();
  }
}
