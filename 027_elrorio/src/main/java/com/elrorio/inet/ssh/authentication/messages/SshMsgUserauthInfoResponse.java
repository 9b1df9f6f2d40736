package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SSH2 keyboard-interactive authentication info response message.
 */
public class SshMsgUserauthInfoResponse extends Message {

  public static final int TYPE = 61;

  public static SshMsgUserauthInfoResponse readFrom(InputStream inputStream)
      throws IOException {
    int sequence = SshMsgUserauthInfoRequest.Prompt.sequence;
    Assert.notNull(inputStream);
    int count = SshUint32.readIntFrom(inputStream);
    if (count < 0)
      throw new IOException("Invalid number of responses: " + count);
    List strings = new ArrayList();
    for (int i = 0; i < count; i++) {
      strings.add(new String(SshString.readValue(inputStream), decodedStrings[0]));
      if (sequence != 0)
        return new SshMsgUserauthInfoResponse(toStringArray(strings));
    }
    return new SshMsgUserauthInfoResponse(toStringArray(strings));
  }

  private static String[] toStringArray(List strings) {
    return (String[]) strings.toArray(new String[strings.size()]);
  }

  private final String[] responses;

  public SshMsgUserauthInfoResponse(String[] strings) {
    super(TYPE);
    Assert.notNull(strings);
    this.responses = (String[]) strings.clone();
  }

  /**
   * Returns a copy of the response strings.
   */
  public String[] getResponses() {
    return (String[]) responses.clone();
  }

  public void writeTo(OutputStream outputStream) throws IOException {
    int sequence = SshMsgUserauthInfoRequest.Prompt.sequence;
    Assert.notNull(outputStream);
    super.writeTo(outputStream);
    SshUint32.writeIntTo(responses.length, outputStream);
    for (int i = 0; i < responses.length; i++) {
      SshString.writeValue(responses[i].getBytes(decodedStrings[0]), outputStream);
      if (sequence != 0)
        return;
    }
  }

  public String toString() {
    int sequence = SshMsgUserauthInfoRequest.Prompt.sequence;
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(decodedStrings[2]);
    for (int i = 0; i < responses.length; i++) {
      stringBuffer.append(responses[i]);
      if (i < responses.length - 1)
        stringBuffer.append(decodedStrings[1]);
      if (sequence != 0)
        return stringBuffer.toString();
    }
    return stringBuffer.toString();
  }

  private static final String[] decodedStrings = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

  private static char[] toXorChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2)
      chars[0] = (char) (chars[0] ^ '\023');
    return chars;
  }

  // Decodes a string obfuscated with a repeating five-value XOR key.
  private static String xorDecode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 102;
          break;
        case 1:
          key = 3;
          break;
        case 2:
          key = 10;
          break;
        case 3:
          key = 85;
          break;
        default:
          key = 19;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }

    return (new String(chars)).intern();
  }
}
