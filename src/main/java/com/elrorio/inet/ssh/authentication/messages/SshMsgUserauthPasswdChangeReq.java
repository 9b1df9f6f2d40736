package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthPasswdChangeReq
    extends Message {
  //==================================================================================================================
  // Class members

  public static final int TYPE = 60;

  //==================================================================================================================
  // Instance members

  private final String prompt;

  private final String languageTag;

  //==================================================================================================================
  // Static layer

  public static SshMsgUserauthPasswdChangeReq readFrom(InputStream in)
      throws IOException {
    Checks.notNull(in);
    String prompt = new String(SshString.readValue(in), strings[4]);
    String languageTag = new String(SshString.readValue(in), strings[3]);
    return new SshMsgUserauthPasswdChangeReq(prompt, languageTag);
  }

  //==================================================================================================================
  // Construction

  public SshMsgUserauthPasswdChangeReq(String prompt, String languageTag) {
    super(TYPE);
    Checks.notNull((Object) prompt);
    Checks.notNull((Object) languageTag);
    this.prompt = prompt;
    this.languageTag = languageTag;
  }

  //==================================================================================================================
  // Properties

  public String getPromt() {
    return this.prompt;
  }

  public String getLanguageTag() {
    return this.languageTag;
  }

  //==================================================================================================================
  // Exposure

  @Override
  public void writeTo(OutputStream out)
      throws IOException {
    super.writeTo(out);
    SshString.writeValue(prompt.getBytes(strings[4]), out);
    SshString.writeValue(languageTag.getBytes(strings[3]), out);
  }

  @Override
  public String toString() {
    final StringBuffer buffer = new StringBuffer();
    buffer.append(strings[2]);
    buffer.append(strings[1]).append(prompt);
    buffer.append(strings[0]).append(languageTag).append("");
    return buffer.toString();
  }

  private static char[] stringToChars(final String source) {
    final char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 63;
    }
    return chars;
  }

  private static String decodeString(final char[] chars) {
    for (int offset = 0, length = chars.length; length > offset; offset++) {
      chars[offset] ^= (char) switch (offset % 5) {
        case 0 -> 4;
        case 1 -> 94;
        case 2 -> 5;
        case 3 -> 10;
        default -> 63;
      };
    }
    return new String(chars).intern();
  }

  //==================================================================================================================
  // Strings pool

  private static final String[] strings = {
      decodeString(stringToChars("")),
      decodeString(stringToChars("")),
      decodeString(stringToChars("")),
      decodeString(stringToChars("")),
      decodeString(stringToChars(""))
  };
}
