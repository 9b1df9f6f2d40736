package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.crypto.DigestHash;
import com.elrorio.crypto.Hash;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.util.Checks;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.OutputBuffer;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public abstract class DiffieHellmanKeyExchange {

  //region Fields
  protected static final String KEY_ALGORITHM;
  protected static final int MAX_KEY_GENERATION_ATTEMPTS = 100;
  protected final MessageCodec.Factory codecFactory;
  protected final BigInteger p;
  protected final BigInteger g;
  protected final String hashAlgorithm;
  protected final Object provider;
  private static final String[] strings;
  //endregion

  // Decodes the class's string constants
  static {
    String[] decoded = new String[8];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char partLength = '\u0004';
    int position = -1;
    outer:
    while (true) {
      int key = 56;
      position++;
      String part = data.substring(position, position + partLength);
      int stage = -1;
      while (true) {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++) {
          int mask;
          switch (i % 7) {
            case 0:
              mask = 2;
              break;
            case 1:
              mask = 116;
              break;
            case 2:
              mask = 12;
              break;
            case 3:
              mask = 95;
              break;
            case 4:
              mask = 124;
              break;
            case 5:
              mask = 105;
              break;
            default:
              mask = 26;
              break;
          }
          chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        String value = new String(chars).intern();
        if (stage == 0) {
          decoded[count++] = value;
          if ((position += partLength) >= dataLength)
            break outer;
          partLength = data.charAt(position);
        } else {
          decoded[count++] = value;
          if ((position += partLength) < dataLength) {
            partLength = data.charAt(position);
            continue outer;
          }
          data = "";
          dataLength = data.length();
          partLength = '#';
          position = -1;
        }
        key = 101;
        position++;
        part = data.substring(position, position + partLength);
        stage = 0;
      }
    }
    strings = decoded;
    KEY_ALGORITHM = strings[4];
  }

  //region Constructor
  public DiffieHellmanKeyExchange(MessageCodec.Factory codecFactory, BigInteger p, BigInteger g, String hashAlgorithm, Object provider) {
    Checks.checkNotNull(codecFactory);
    this.codecFactory = codecFactory;
    Checks.checkNotNull(p);
    this.p = p;
    Checks.checkNotNull(g);
    this.g = g;
    Checks.checkNotNull((Object) hashAlgorithm);
    this.hashAlgorithm = hashAlgorithm;
    this.provider = provider;
  }
  //endregion

  //region Public Methods
  @Override
  public String toString() {
    return strings[3] + codecFactory + strings[5] + p + strings[0] + g + strings[7] + hashAlgorithm + '\'' + strings[1] + provider + '}';
  }
  //endregion

  //region Non-Public Methods
  protected KeyPair generateKeyPair() throws Exception {
    boolean checksEnabled = ComponentClientKeyExchangeFactory.Entry.getStrings() != null;
    KeyPairGenerator keyGen = !checksEnabled && provider instanceof String
      ? KeyPairGenerator.getInstance(strings[2], (String) provider)
      : (checksEnabled ? provider instanceof String : provider instanceof Provider)
        ? KeyPairGenerator.getInstance(strings[4], (Provider) provider)
        : KeyPairGenerator.getInstance(strings[4]);
    keyGen.initialize(new DHParameterSpec(p, g));
    for (int i = 0; i < MAX_KEY_GENERATION_ATTEMPTS; i++) {
      KeyPair keyPair = keyGen.genKeyPair();
      BigInteger publicKey = ((DHPublicKey) keyPair.getPublic()).getY();
      if (checksEnabled)
        break;
      if (publicKeyValid(publicKey))
        return keyPair;
    }
    throw new Exception(strings[6]);
  }

  protected boolean publicKeyValid(BigInteger publicKey) {
    boolean checksEnabled = ComponentClientKeyExchangeFactory.Entry.getStrings() != null;
    int i = publicKey.compareTo(BigInteger.ONE);
    if (!checksEnabled) {
      if (i <= 0)
        return false;
      i = publicKey.compareTo(p.subtract(BigInteger.ONE));
    }
    if (checksEnabled)
      return (i & 1) != 0;
    return i < 0;
  }

  protected DigestHash createHash() throws Exception {
    boolean checksEnabled = ComponentClientKeyExchangeFactory.Entry.getStrings() != null;
    return !checksEnabled && provider instanceof String
      ? DigestHash.create(hashAlgorithm, (String) provider)
      : (checksEnabled ? provider instanceof String : provider instanceof Provider)
        ? DigestHash.create(hashAlgorithm, (Provider) provider)
        : DigestHash.create(hashAlgorithm, (String) null);
  }

  protected byte[] computeSharedSecret(BigInteger privateKey, BigInteger publicKey) throws Exception {
    BigInteger sharedSecret = publicKey.modPow(privateKey, p);
    OutputBuffer sharedSecretWriter = new OutputBuffer();
    MpintCodec.writeValue(sharedSecret, sharedSecretWriter);
    return sharedSecretWriter.toByteArray();
  }

  protected byte[] exchangeHashFor(Hash hash,
                                   IdentificationString clientId, IdentificationString serverId,
                                   SshMsgKexInit clientKex, SshMsgKexInit serverKex,
                                   byte[] hostKeyBytes,
                                   BigInteger fromClientPublicKey, BigInteger fromServerPublicKey, byte[] sharedSecretBytes) throws Exception {
    OutputBuffer exchangeHashWriter = new OutputBuffer();
    StringCodec.writeValue(clientId.rawData, exchangeHashWriter);
    StringCodec.writeValue(serverId.rawData, exchangeHashWriter);
    StringCodec.writeValue(clientKex.rawData, exchangeHashWriter);
    StringCodec.writeValue(serverKex.rawData, exchangeHashWriter);
    StringCodec.writeValue(hostKeyBytes, exchangeHashWriter);
    MpintCodec.writeValue(fromClientPublicKey, exchangeHashWriter);
    MpintCodec.writeValue(fromServerPublicKey, exchangeHashWriter);
    exchangeHashWriter.write(sharedSecretBytes);
    return hash.reset().update(exchangeHashWriter.buffer(), 0, exchangeHashWriter.size()).digest();
  }

  protected byte[] hostKeyBlobFor(PublicKey hostKey) throws Exception {
    boolean checksEnabled = ComponentClientKeyExchangeFactory.Entry.getStrings() != null;
    OutputBuffer blobWriter = new OutputBuffer();
    Codec publicKeyCodec = !checksEnabled && provider instanceof String
      ? PublicKeys.init(new PublicKeyCodec(), (String) provider)
      : (checksEnabled ? provider instanceof String : provider instanceof Provider)
        ? PublicKeys.init(new PublicKeyCodec(), (Provider) provider)
        : PublicKeys.init(new PublicKeyCodec(), (String) null);
    publicKeyCodec.write(hostKey, blobWriter);
    return blobWriter.toByteArray();
  }
  //endregion

}
