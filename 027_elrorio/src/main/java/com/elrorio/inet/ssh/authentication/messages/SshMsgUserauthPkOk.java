package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUserauthPkOk extends Message {

  public static final int TYPE = 60;

  public static SshMsgUserauthPkOk readFrom(InputStream inputStream) throws IOException {
    Assert.notNull(inputStream);
    String algorithm = new String(SshString.readValue(inputStream), decodedStrings[3]);
    byte[] publicKey = SshString.readValue(inputStream);
    return new SshMsgUserauthPkOk(algorithm, publicKey);
  }

  private final String algorithm;
  private final byte[] publicKey;

  public SshMsgUserauthPkOk(String algorithm, byte[] publicKey) {
    super(TYPE);
    Assert.notNull(algorithm);
    Assert.notNull(publicKey);
    this.algorithm = algorithm;
    this.publicKey = publicKey;
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public byte[] getPublicKey() {
    return publicKey;
  }

  public void writeTo(OutputStream outputStream) throws IOException {
    super.writeTo(outputStream);
    SshString.writeValue(algorithm.getBytes(decodedStrings[3]), outputStream);
    SshString.writeValue(publicKey, outputStream);
  }

  public String toString() {
    int sequence = SshMsgUserauthInfoRequest.Prompt.sequence;
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(decodedStrings[0]);
    stringBuffer.append(decodedStrings[1]).append(algorithm);
    stringBuffer.append(decodedStrings[2]);
    for (int i = 0; i < publicKey.length; i++) {
      stringBuffer.append(publicKey[i]).append(' ');
      if (sequence != 0)
        return stringBuffer.toString();
    }
    return stringBuffer.toString();
  }

  private static final String[] decodedStrings = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

  private static char[] toXorChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2)
      chars[0] = (char) (chars[0] ^ '#');
    return chars;
  }

  // Decodes a string obfuscated with a repeating five-value XOR key.
  private static String xorDecode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 62;
          break;
        case 1:
          key = 27;
          break;
        case 2:
          key = 88;
          break;
        case 3:
          key = 48;
          break;
        default:
          key = 35;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }

    return (new String(chars)).intern();
  }
}
