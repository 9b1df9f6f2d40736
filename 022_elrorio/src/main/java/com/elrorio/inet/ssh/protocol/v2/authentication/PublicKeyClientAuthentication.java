package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPkOk;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.Parameters;

import java.security.KeyPair;

/**
 * Public key client authentication
 */
public class PublicKeyClientAuthentication extends AbstractClientAuthentication {

  private static final int[] KEY_TABLE = {21, 84, 111, 78, 57, 124, 6};

  private static final String[] TO_STRING_PARTS = decodeStrings();

  public static PublicKeyClientAuthentication defaultAuthentication(String username, KeyPair keyPair) {
    return new PublicKeyClientAuthentication(
      PublicKeyAuthenticationMessages.defaultMessages(), username, keyPair);
  }

  private static final SignatureService signatureService = SignatureService.defaultService();
  
  private final String username;
  private final KeyPair keyPair;

  public PublicKeyClientAuthentication(MessageCodec.Factory messageCodecFactory, String username, KeyPair keyPair) {
    super(messageCodecFactory);
    Parameters.assertNotNull(username);
    this.username = username;
    Parameters.assertNotNull(keyPair);
    this.keyPair = keyPair;
  }

  @Override
  public void applyTo(TransportConnection conn, String sshConnection) throws Exception {
    init(conn);
    sendPublicKeyRequest(conn, sshConnection);
    sendSignedRequest(conn, sshConnection);
  }

  @Override
  protected void init(TransportConnection conn) {
    super.init(conn);
    PublicKeyAuthenticationMessages.init(conn.session().messageCodec);
  }

  private void sendPublicKeyRequest(TransportConnection conn, String sshConnection) throws Exception {
    conn.write(new SshMsgUserAuthRequestPublicKey(username, sshConnection, KeyType.nameOf(keyPair.getPublic().getAlgorithm()), keyPair.getPublic()));
    assertPkOkReceived(receive(conn));
  }

  private void sendSignedRequest(TransportConnection conn, String sshConnection) throws Exception {
    Signature signature = signatureService.signatureFor(conn.session().sessionId, username, sshConnection, keyPair);
    conn.write(new SshMsgUserAuthRequestPublicKeySignature(username, sshConnection, KeyType.nameOf(keyPair.getPublic().getAlgorithm()), keyPair.getPublic(), signature));
    assertSuccess(receive(conn));
  }

  private void assertPkOkReceived(Message message) throws ClientAuthentication.InvalidCredentialsException {
    if (!(message instanceof SshMsgUserAuthPkOk)) {
      throw new ClientAuthentication.InvalidCredentialsException();
    }
  }

  @Override
  public String toString() {
    return new StringBuilder()
      .append(TO_STRING_PARTS[1]).append(username).append('\'')
      .append(TO_STRING_PARTS[3]).append(keyPair)
      .append(TO_STRING_PARTS[0]).append(banner).append('\'')
      .append(TO_STRING_PARTS[2]).append(bannerLanguageTag).append('\'')
      .append('}')
      .toString();
  }

  /**
   * Decodes the encoded string constants from both data blocks.
   */
  private static String[] decodeStrings() {
    String[] result = new String[4];
    int position = decodeInto(result, 0, "", '\n', 21);
    decodeInto(result, position, "", '\u0015', 66);
    return result;
  }

  // Each segment after the first is prefixed by its length.
  private static int decodeInto(String[] target, int position, String data, int length, int key) {
    int index = 0;
    while (true) {
      char[] chars = data.substring(index, index + length).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        chars[i] = (char) (chars[i] ^ (key ^ KEY_TABLE[i % 7]));
      }
      target[position++] = new String(chars).intern();
      index += length;
      if (index >= data.length()) {
        return position;
      }
      length = data.charAt(index);
      index++;
    }
  }
}
