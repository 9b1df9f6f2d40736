package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthRequest extends Message {

  public static final int TYPE = 50;

  public static SshMsgUserauthRequest readFrom(InputStream inputStream) throws IOException {
    Assert.notNull(inputStream);
    String user = new String(SshString.readValue(inputStream), decodedStrings[4]);
    String service = new String(SshString.readValue(inputStream), decodedStrings[5]);
    String method = new String(SshString.readValue(inputStream), decodedStrings[5]);
    // The remaining bytes are the method-specific data
    byte[] specificData = new byte[inputStream.available()];
    ReadUtil.read(specificData, inputStream);
    return new SshMsgUserauthRequest(user, service, method, specificData);
  }

  private final String user;
  private final String service;
  private final String method;
  private final byte[] specificData;

  public SshMsgUserauthRequest(String user, String service, String method, byte[] specificData) {
    super(TYPE);
    Assert.notNull(user);
    Assert.notNull(service);
    Assert.notNull(method);
    Assert.notNull(specificData);
    this.user = user;
    this.service = service;
    this.method = method;
    this.specificData = specificData;
  }

  public String getUser() {
    return user;
  }

  public String getService() {
    return service;
  }

  public String getMethod() {
    return method;
  }

  public byte[] getSpecificData() {
    return specificData;
  }

  public void writeTo(OutputStream outputStream) throws IOException {
    super.writeTo(outputStream);
    SshString.writeValue(user.getBytes(decodedStrings[4]), outputStream);
    SshString.writeValue(service.getBytes(decodedStrings[5]), outputStream);
    SshString.writeValue(method.getBytes(decodedStrings[5]), outputStream);
    outputStream.write(specificData);
  }

  public String toString() {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(decodedStrings[2]);
    stringBuffer.append(decodedStrings[3]).append(user);
    stringBuffer.append(decodedStrings[0]).append(service);
    stringBuffer.append(decodedStrings[1]).append(method);
    return stringBuffer.toString();
  }

  private static final String[] decodedStrings = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

  private static char[] toXorChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2)
      chars[0] = (char) (chars[0] ^ '\021');
    return chars;
  }

  // Decodes a string obfuscated with a repeating five-value XOR key.
  private static String xorDecode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 53;
          break;
        case 1:
          key = 17;
          break;
        case 2:
          key = 108;
          break;
        case 3:
          key = 118;
          break;
        default:
          key = 17;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }

    return (new String(chars)).intern();
  }
}
