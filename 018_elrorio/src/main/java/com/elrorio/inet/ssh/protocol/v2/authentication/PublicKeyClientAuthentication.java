package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPkOk;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

import java.security.KeyPair;

public class PublicKeyClientAuthentication extends AbstractClientAuthentication {

  private final static SignatureService signatureService = SignatureService.defaultService();

  public static PublicKeyClientAuthentication defaultAuthentication(String username, KeyPair keyPair) {
    return new PublicKeyClientAuthentication(PublicKeyAuthenticationMessages.defaultMessages(), username, keyPair);
  }

  private final String username;
  private final KeyPair keyPair;

  public PublicKeyClientAuthentication(MessageCodec.Factory factory, String username, KeyPair keyPair) {
    super(factory);
    Preconditions.requireNonNull((Object) username);
    this.username = username;
    Preconditions.requireNonNull(keyPair);
    this.keyPair = keyPair;
  }

  @Override
  public void applyTo(TransportConnection connection, String serviceName) throws Exception {
    init(connection);
    sendPublicKeyRequest(connection, serviceName);
    sendSignatureRequest(connection, serviceName);
  }

  @Override
  public String toString() {
    return new StringBuilder()
        .append(toStringLabels[1]).append(username)
        .append('\'').append(toStringLabels[2]).append(keyPair)
        .append(toStringLabels[0]).append(banner)
        .append('\'').append(toStringLabels[3]).append(bannerLanguageTag).append('\'')
        .append('}').toString();
  }

  @Override
  protected void init(TransportConnection connection) {
    super.init(connection);
    PublicKeyAuthenticationMessages.init(connection.session().messageCodec);
  }

  private void sendPublicKeyRequest(TransportConnection connection, String serviceName) throws Exception {
    SshMsgUserAuthRequestPublicKey publicKeyRequest = new SshMsgUserAuthRequestPublicKey(
        username, serviceName, KeyType.identifierFor(keyPair.getPublic()), keyPair.getPublic());
    connection.write(publicKeyRequest);
    verifyPkOk(receive(connection));
  }

  private void sendSignatureRequest(TransportConnection connection, String serviceName) throws Exception {
    Signature signature =
        signatureService.signatureFor(connection.session().sessionId, username, serviceName, keyPair);
    SshMsgUserAuthRequestPublicKeySignature signatureRequest = new SshMsgUserAuthRequestPublicKeySignature(
        username, serviceName, KeyType.identifierFor(keyPair.getPublic()), keyPair.getPublic(), signature);
    connection.write(signatureRequest);
    assertSuccess(receive(connection));
  }

  private void verifyPkOk(Message response) throws InvalidCredentialsException {
    try {
      if (!(response instanceof SshMsgUserAuthPkOk)) {
        throw new InvalidCredentialsException();
      }
    } catch (InvalidCredentialsException e) {
      throw asCredentialsFailure(e);
    }
  }

  private static InvalidCredentialsException asCredentialsFailure(InvalidCredentialsException cause) {
    return cause;
  }

  private static final String[] toStringLabels;

  // Each packed string holds length-prefixed chunks; the two parts use different keys.
  static {
    String[] labels = new String[4];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    char chunkLength = '\n';
    int offset = -1;
    while (true) {
      offset++;
      labels[count++] = decodeString(82, decodeChars(packed.substring(offset, offset + chunkLength)));
      if ((offset += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    packed = "";
    packedLength = ""
        .length();
    chunkLength = '\u0007';
    offset = -1;
    while (true) {
      offset++;
      labels[count++] = decodeString(126, decodeChars(packed.substring(offset, offset + chunkLength)));
      if ((offset += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    toStringLabels = labels;
  }

  private static char[] decodeChars(String arg) {
    char[] cs = arg.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char) (cs[0] ^ 80);
    }
    return cs;
  }

  private static String decodeString(int k, char[] cs) {
    for (int i = 0, n = cs.length; i < n; i++) {
      cs[i] = (char) (cs[i] ^ (k ^ (i % 7 == 0 ? 67 : i % 7 == 1 ? 89 : i % 7 == 2 ? 79 : i % 7 == 3 ? 30 : i % 7 == 4 ? 17 : i % 7 == 5 ? 46 : 80)));
    }
    return new String(cs).intern();
  }

}
