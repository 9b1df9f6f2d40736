package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthPasswdChangeReq extends Message {

  public static final int TYPE = 60;

  public static SshMsgUserauthPasswdChangeReq readFrom(InputStream inputStream) throws IOException {
    Assert.notNull(inputStream);
    String prompt = new String(SshString.readValue(inputStream), decodedStrings[0]);
    String languageTag = new String(SshString.readValue(inputStream), decodedStrings[1]);
    return new SshMsgUserauthPasswdChangeReq(prompt, languageTag);
  }

  private final String prompt;
  private final String languageTag;

  public SshMsgUserauthPasswdChangeReq(String prompt, String languageTag) {
    super(TYPE);
    Assert.notNull(prompt);
    Assert.notNull(languageTag);
    this.prompt = prompt;
    this.languageTag = languageTag;
  }

  public String getPromt() {
    return prompt;
  }

  public String getLanguageTag() {
    return languageTag;
  }

  public void writeTo(OutputStream outputStream) throws IOException {
    super.writeTo(outputStream);
    SshString.writeValue(prompt.getBytes(decodedStrings[0]), outputStream);
    SshString.writeValue(languageTag.getBytes(decodedStrings[1]), outputStream);
  }

  public String toString() {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(decodedStrings[3]);
    stringBuffer.append(decodedStrings[4]).append(prompt);
    stringBuffer.append(decodedStrings[2]).append(languageTag).append("");
    return stringBuffer.toString();
  }

  private static final String[] decodedStrings = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

  private static char[] toXorChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2)
      chars[0] = (char) (chars[0] ^ '\016');
    return chars;
  }

  // Decodes a string obfuscated with a repeating five-value XOR key.
  private static String xorDecode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 77;
          break;
        case 1:
          key = 21;
          break;
        case 2:
          key = 87;
          break;
        case 3:
          key = 85;
          break;
        default:
          key = 14;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }

    return (new String(chars)).intern();
  }
}
