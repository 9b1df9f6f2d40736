/*
 * Holds an algorithm name in US-ASCII and a public key blob as raw bytes, each framed by SshString
 * after the superclass header; readFrom reads them in that same order.
 */
package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SshMsgUserauthPkOk class is
 * designed for internal use only.
 */
public class SshMsgUserauthPkOk extends Message {
  /**
   * Shares type number 60 with the information and password change requests, so the expected kind
   * must be known from context.
   */
  public static final int TYPE = 60;

  private final String algorithm;
  private final byte[] publicKey;

  public static SshMsgUserauthPkOk readFrom(InputStream in) throws IOException {
    Assert.notNull(in);

    String algorithm = new String(SshString.readByteArrayFrom(in), "US-ASCII");
    byte[] publicKey = SshString.readByteArrayFrom(in);

    return new SshMsgUserauthPkOk(algorithm, publicKey);
  }

  public SshMsgUserauthPkOk(String algorithm, byte[] publicKey) {
    super(TYPE);

    Assert.notNull(algorithm);
    Assert.notNull(publicKey);

    this.algorithm = algorithm;
    // The key array is stored and later returned without copying, so changes to it by a holder
    // show up in this message.
    this.publicKey = publicKey;
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public byte[] getPublicKey() {
    return publicKey;
  }

  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);

    SshString.writeByteArrayTo(algorithm.getBytes("US-ASCII"), out);
    SshString.writeByteArrayTo(publicKey, out);
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("SSH_MSG_USERAUTH_PK_OK");
    sb.append(", algorithm: ").append(algorithm);
    sb.append(", public key blob:\n");
    // Each byte is printed as a signed decimal followed by a space, so 0xFF shows as "-1" and 0x41
    // as "65", and the text ends with a space.
    for (int i = 0; i < publicKey.length; i++) {
      sb.append(publicKey[i]).append(' ');
    }

    return sb.toString();
  }
}
