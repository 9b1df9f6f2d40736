package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthBanner
    extends Message {
  //==================================================================================================================
  // Class members

  public static final int TYPE = 53;

  //==================================================================================================================
  // Instance members

  private final String message;

  private final String languageTag;

  //==================================================================================================================
  // Static layer

  public static SshMsgUserauthBanner readFrom(InputStream in)
      throws IOException {
    Checks.notNull(in);
    String message = new String(SshString.readValue(in), strings[1]);
    String languageTag = new String(SshString.readValue(in), strings[0]);
    return new SshMsgUserauthBanner(message, languageTag);
  }

  //==================================================================================================================
  // Construction

  public SshMsgUserauthBanner(String message, String languageTag) {
    super(TYPE);
    Checks.notNull((Object) message);
    Checks.notNull((Object) languageTag);
    this.message = message;
    this.languageTag = languageTag;
  }

  //==================================================================================================================
  // Properties

  public String getMessage() {
    return this.message;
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
    SshString.writeValue(message.getBytes(strings[1]), out);
    SshString.writeValue(languageTag.getBytes(strings[0]), out);
  }

  @Override
  public String toString() {
    final StringBuffer buffer = new StringBuffer();
    buffer.append(strings[2]);
    buffer.append(strings[3]).append(message);
    buffer.append(strings[4]).append(languageTag).append("");
    return buffer.toString();
  }

  private static char[] stringToChars(final String source) {
    final char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 12;
    }
    return chars;
  }

  private static String decodeString(final char[] chars) {
    for (int offset = 0, length = chars.length; length > offset; offset++) {
      chars[offset] ^= (char) switch (offset % 5) {
        case 0 -> 25;
        case 1 -> 52;
        case 2 -> 103;
        case 3 -> 82;
        default -> 12;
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
