package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.util.logging.Level;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

/**
 * <i>Diffie-Hellman Key Exchange.</i>
 */
public class DhKeyExchangeHandler extends DhKeyExchange implements BytesEventHandler {

  private static final String messages[] = new String[]{
    decodeXorChars(toXorChars("")),
    decodeXorChars(toXorChars("")),
    decodeXorChars(toXorChars("")),
    decodeXorChars(toXorChars(""))
  };

  public DhKeyExchangeHandler(BigInteger prime, BigInteger generator, String id) {
    super(prime, generator, id);
  }

  public void handle(BytesEvent e) {

    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    // agree key using diffie hellman key exchange algorithm

    final Connection2 connection = e.getConnection();

    final BigInteger serverPublicKey = e.getPublicValue();

    // must be greater than one and less than the group parameter, otherwise the exchange is rejected

    final boolean VALID_SERVER_PUBLIC_KEY = serverPublicKey.compareTo(BigInteger.ONE) > 0 &&
      serverPublicKey.compareTo(generator) < 0;

    if (!VALID_SERVER_PUBLIC_KEY) {
      log.log(Level.WARNING, messages[1], serverPublicKey);

      disconnect(connection, 11, messages[1]);

      e.setHandled();

      return;
    }

    KeyPair clientKeyPair;
    DHPublicKey clientPublicKey;
    byte sharedSecret[];

    try {
      clientKeyPair = generateKeyPair();

      clientPublicKey = (DHPublicKey) clientKeyPair.getPublic();

      DHPrivateKey clientPrivateKey = (DHPrivateKey) clientKeyPair.getPrivate();

      sharedSecret = computeSecret(clientPrivateKey.getX(), serverPublicKey);

      KeyPair serverKp = new KeyPairRequest(connection).execute().getKeyPair();

      final byte[] serverNonce = new PublicKeyEncodeRequest(connection, serverKp.getPublic()).execute().getEncoded();

      // generate the message digest of the exchange data.
      byte[] sharedHash = deriveKey(
        connection, serverNonce, sharedSecret, clientPublicKey.getY().toByteArray(), e.getNonce());

      // sign hash
      byte[] signature = new SignRequest(connection, serverKp.getPrivate(), sharedHash).execute().getSignature();

      new KeyExchangeReply(
        connection,
        serverNonce, clientPublicKey.getY().toByteArray(),
        signature
      ).send();


      new KeyActivation(
        connection, sharedSecret, sharedHash, new DefaultDigest()).apply();

    } catch (Throwable ee) {
      logFailure(ee);

      disconnect(connection, 11, messages[0]);

      return;

    } finally {
      e.setHandled();
    }

  }

  @Override
  protected void onExchanged(Connection2 connection) {
    connection.bind(BytesEvent.class, this);
  }

  /**
   * Hashes the exchange data together with the DH shared secret.
   */
  private byte[] deriveKey(
    Connection2 connection, final byte serverNonce[],
    byte[] sharedSecret, byte[] publicKeyBytes,
    byte[] clientNonce) throws Exception {

    ByteArrayOutputStream out = new ByteArrayOutputStream();

    BytesIo.write(
      ConnectionAttributes.getRemoteIdentity(connection).toString().getBytes(messages[3]),
      out);
    BytesIo.write(
      ConnectionAttributes.getLocalIdentity(connection).toString().getBytes(messages[3]),
      out);

    BytesIo.write(ConnectionAttributes.getRemoteInit(connection), out);
    BytesIo.write(ConnectionAttributes.getLocalInit(connection), out);

    BytesIo.write(serverNonce, out);

    IntegerIo.write(clientNonce, out);
    IntegerIo.write(publicKeyBytes, out);

    out.write(sharedSecret);


    Digest md = new DefaultDigest();

    // generate the message digest of the data so far.
    md.update(out.toByteArray());

    return md.digest();
  }

  private void logFailure(Throwable ee) {
    if (!log.isLoggable(Level.FINE)) return;
    log.log(Level.FINE, messages[2], ee);
  }

  private static char[] toXorChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x1B;
    return chars;
  }

  private static String decodeXorChars(char[] chars) {
    final int NUM_MASKS = 5;
    int i = 0;
    for (int z = chars.length; i < z; i++) {
      char mask = 0;
      switch (i % NUM_MASKS) {
        case 0:
          mask = 0x20; //space
          break;
        case 1:
          mask = 0x15;
          break;
        case 2:
          mask = 0x61; //a
          break;
        case 3:
          mask = 0x31; //1
          break;
        case 4:
          mask = 0x1B;
          break;
      }
      chars[i] ^= mask;
    }
    return new String(chars).intern();
  }

}
