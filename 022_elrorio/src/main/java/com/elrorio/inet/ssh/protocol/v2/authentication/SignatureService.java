package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.BooleanCodec;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

public class SignatureService {

  private static final int[] KEY_TABLE = {111, 114, 96, 17, 42, 31, 25};

  private static final String AUTHENTICATION_METHOD = decode("");

  public static SignatureService defaultService() {
    return defaultService(SecurityProviders.defaultProvider());
  }

  public static SignatureService defaultService(String providerName) {
    return new SignatureService(PublicKeys.init(new PublicKeyCodec(), providerName),
                                Signers.initSha1(new ComponentSigner(), providerName));
  }

  public static SignatureService defaultService(Provider provider) {
    return new SignatureService(PublicKeys.init(new PublicKeyCodec(), provider), Signers.initSha1(new ComponentSigner(), provider));
  }

  private final DataCodec<PublicKey> publicKeyCodec;
  private final Signer signer;

  public SignatureService(DataCodec<PublicKey> publicKeyCodec, Signer signer) {
    Parameters.assertNotNull(publicKeyCodec);
    this.publicKeyCodec = publicKeyCodec;
    Parameters.assertNotNull(signer);
    this.signer = signer;
  }

  public Signature signatureFor(byte[] sessionIdentifier, String username, String nextService, KeyPair keyPair)
    throws Exception {
    byte[] signedData = buildSignedData(sessionIdentifier, username, nextService, KeyType.nameOf(keyPair.getPublic().getAlgorithm()), keyPair.getPublic());
    return signer.sign(signedData, keyPair.getPrivate());
  }

  public void assertSignatureValid(Signature signature, byte[] sessionIdentifier, String username, String nextService, String publicKeyAlgorithm, PublicKey publicKey) throws Exception {
    byte[] signedData = buildSignedData(sessionIdentifier, username, nextService, publicKeyAlgorithm, publicKey);
    signer.assertSignatureValid(signedData, publicKey, signature);
  }
  
  // Builds the data covered by the signature of a public key authentication request.
  private byte[] buildSignedData(byte[] sessionIdentifier, String username, String nextService, String publicKeyAlgorithm, PublicKey publicKey)
    throws Exception {
    ByteArrayOutputStream signedData = new ByteArrayOutputStream();
    StringCodec.writeValue(sessionIdentifier, signedData);
    signedData.write(50);
    StringCodec.writeUtf8Value(username, signedData);
    StringCodec.writeUsAsciiValue(nextService, signedData);
    StringCodec.writeUsAsciiValue(AUTHENTICATION_METHOD, signedData);
    BooleanCodec.writeFlag(true, signedData);
    StringCodec.writeUsAsciiValue(publicKeyAlgorithm, signedData);
    StringCodec.writeValue(publicKeyBlob(publicKey), signedData);
    return signedData.toBytes();
  }

  protected byte[] publicKeyBlob(PublicKey publicKey) throws Exception {
    ByteArrayOutputStream blob = new ByteArrayOutputStream();
    publicKeyCodec.write(publicKey, blob);
    return blob.toBytes();
  }

  // Decodes an encoded string constant.
  private static String decode(String data) {
    char[] chars = data.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (77 ^ KEY_TABLE[i % 7]));
    }
    return new String(chars).intern();
  }

}
