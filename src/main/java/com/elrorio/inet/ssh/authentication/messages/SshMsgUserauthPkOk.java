package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUserauthPkOk
    extends Message {
  //==================================================================================================================
  // Class members

  public static final int TYPE = 60;

  //==================================================================================================================
  // Instance members

  private final String algorithm;

  private final byte[] publicKey;

  //==================================================================================================================
  // Static layer

  public static SshMsgUserauthPkOk readFrom(InputStream in)
      throws IOException {
    Checks.notNull(in);

    String algorithm = new String(SshString.readValue(in), strings[3]);
    byte[] publicKey = SshString.readValue(in);
    return new SshMsgUserauthPkOk(algorithm, publicKey);
  }

  //==================================================================================================================
  // Construction

  public SshMsgUserauthPkOk(String algorithm, byte[] publicKey) {
    super(TYPE);
    Checks.notNull((Object) algorithm);
    Checks.notNull(publicKey);
    this.algorithm = algorithm;
    this.publicKey = publicKey;
  }

  //==================================================================================================================
  // Properties

  public String getAlgorithm() {
    return this.algorithm;
  }

  public byte[] getPublicKey() {
    return this.publicKey;
  }

  //==================================================================================================================
  // Exposure

  @Override
  public void writeTo(OutputStream out)
      throws IOException {
    super.writeTo(out);
    SshString.writeValue(algorithm.getBytes(strings[3]), out);
    SshString.writeValue(publicKey, out);
  }

  @Override
  public String toString() {
    final StringBuffer buffer = new StringBuffer();
    buffer.append(strings[2]);
    buffer.append(strings[0]).append(algorithm);
    buffer.append(strings[1]);
    for (int i = 0; i < publicKey.length; i++) {
      buffer.append(publicKey[i]).append(' ');
    }
    return buffer.toString();
  }

  private static char[] stringToChars(final String source) {
    final char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 90;
    }
    return chars;
  }

  private static String decodeString(final char[] chars) {
    for (int offset = 0, length = chars.length; length > offset; offset++) {
      chars[offset] ^= (char) switch (offset % 5) {
        case 0 -> 118;
        case 1 -> 84;
        case 2 -> 116;
        case 3 -> 24;
        default -> 90;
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
      decodeString(stringToChars(""))
  };
}
