/*
 * Runs the diffie-hellman-group1-sha1 exchange over the shared transport, as client through
 * runClient or as server through runServer. Each run generates a fresh key pair, trades public
 * values through the init and reply messages, and derives the shared secret K. It then hashes the
 * session transcript into the exchange hash, which the server signs with its host key. Both paths
 * return a KeyCreator built from K, the hash and the same digest object.
 */
package com.elrorio.inet.ssh.transport.kex;

import com.elrorio.inet.ssh.transport.AlgorithmSuite;
import com.elrorio.inet.ssh.transport.InvalidHostKeyException;
import com.elrorio.inet.ssh.transport.KeyCreator;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.ssh.transport.TransportException;
import com.elrorio.inet.ssh.transport.kex.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.transport.kex.messages.SshMsgKexDhReply;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public class DHKeyExchange
  extends KeyExchange
{
  public static final String ALGORITHM = "diffie-hellman-group1-sha1";

  private static final String JAVA_ALGORITHM = "DH";
  private static final String HASH           = "SHA1";
  /**
   * These are fixed group parameters: every key pair is generated over this modulus with generator
   * 2, and public values are range-checked against it.
   */
  private static final BigInteger BASE       = BigInteger.valueOf(2);
  private static final BigInteger MODULUS    =
      new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234"
                     + "C4C6628B80DC1CD129024E088A67CC74"
                     + "020BBEA63B139B22514A08798E3404DD"
                     + "EF9519B3CD3A431B302B0A6DF25F1437"
                     + "4FE1356D6D51C245E485B576625E7EC6"
                     + "F44C42E9A637ED6B0BFF5CB6F406B7ED"
                     + "EE386BFB5A899FA5AE9F24117C4B1FE6"
                     + "49286651ECE65381FFFFFFFFFFFFFFFF", 16);
  private static final DHParameterSpec PARAM_SPEC = new DHParameterSpec(MODULUS, BASE);

  /**
   * One digest instance serves both the exchange hash and the KeyCreator, so computeExchangeHash
   * resets it before digesting.
   */
  private final MessageDigest hash;

  /**
   * These hold per-run state that each run overwrites; the run methods are synchronized so two
   * runs on one instance cannot interleave these fields.
   */
  private KeyPair kp          = null;
  private BigInteger clientPublicKey = null;
  private BigInteger serverPublicKey = null;

  private byte[] serverHostKey = null;

  /**
   * The secret holds the mpint encoding of K, including its length prefix.
   */
  protected byte[] sharedSecret = null;
  protected byte[] exchangeHash = null;

  public DHKeyExchange(Transport transport)
      throws KeyExchangeException
  {
    super(ALGORITHM, transport);

    // If the SHA1 digest cannot be obtained, the error surfaces as KeyExchangeException and no
    // instance is built.
    try {
      hash = MessageDigest.getInstance(HASH);
    }
    catch (Exception e) {
      throw new KeyExchangeException(e);
    }

    addMessages();
  }

  /**
   * Each Class object is cached in a static field on first use, so later instances skip the
   * lookup.
   */
  private void addMessages()
  {
    transport.registerMessage(SshMsgKexDhInit.TYPE,
                              dhInitClass == null ? (dhInitClass = DHKeyExchange.classForName("com.elrorio.inet.ssh.transport.kex.messages.SshMsgKexDhInit")) : dhInitClass);
    transport.registerMessage(SshMsgKexDhReply.TYPE,
                              dhReplyClass == null ? (dhReplyClass = DHKeyExchange.classForName("com.elrorio.inet.ssh.transport.kex.messages.SshMsgKexDhReply")) : dhReplyClass);
  }

  /**
   * Client order is: send e, await the reply, derive K, check the host key, then hash; the hash
   * needs f, K and the host key, so it comes last. The host key verifier is always consulted,
   * while the verifyHostKey flag controls only the signature check.
   */
  public synchronized KeyCreator runClient(boolean verifyHostKey, KeyFormat keyFormat)
      throws IOException
  {
    generateKeyPair();

    clientPublicKey = ((DHPublicKey)kp.getPublic()).getY();

    SshMsgKexDhInit init = new SshMsgKexDhInit(clientPublicKey);

    transport.sendMessage(init);

    Message m = transport.receiveMessage();
    assertIsDhReply(m);

    SshMsgKexDhReply reply = (SshMsgKexDhReply)m;

    serverPublicKey = reply.getF();

    computeSharedSecret(serverPublicKey);

    serverHostKey = reply.getServerHostKey();
    verifyHostKey();

    computeExchangeHash();

    if (verifyHostKey) {
      byte[] sig = keyFormat.getSignatureFrom(reply.getSignature());
      keyFormat.verifySignature(sig, exchangeHash, keyFormat.getKeyFrom(
          serverHostKey));
    }

    return new KeyCreator(sharedSecret, exchangeHash, hash);
  }

  /**
   * Asks the transport's verifier whether this key blob is acceptable for the peer's socket
   * address, and fails the run otherwise.
   */
  private void verifyHostKey()
      throws TransportException
  {
    if (!transport.getHostKeyVerifier().isValidKey(transport.getSocket().getInetAddress(), serverHostKey))
      throw new InvalidHostKeyException("bad or unknown host key");
  }

  /**
   * Server order is: wait for e, derive K, encode the host public key, hash, sign, and only then
   * send the reply, since the signature inside it covers the hash.
   */
  public synchronized KeyCreator runServer(KeyPair hostKey, KeyFormat keyFormat)
      throws IOException
  {
    generateKeyPair();

    serverPublicKey = ((DHPublicKey)kp.getPublic()).getY();

    Message m = transport.receiveMessage();
    assertIsDhInit(m);

    SshMsgKexDhInit init = (SshMsgKexDhInit)m;

    clientPublicKey = init.getE();

    computeSharedSecret(clientPublicKey);

    serverHostKey = keyFormat.format(hostKey.getPublic());

    computeExchangeHash();

    byte[] sig = keyFormat.sign(exchangeHash, hostKey.getPrivate());

    SshMsgKexDhReply reply =
        new SshMsgKexDhReply(serverHostKey, serverPublicKey,
                             sig);

    transport.sendMessage(reply);

    return new KeyCreator(sharedSecret, exchangeHash, hash);
  }

  /**
   * Uses the JCA provider named by the elrorio.kex.provider system property when that value is
   * non-blank, and the default DH provider otherwise. It regenerates keys until Y lies strictly
   * between 1 and MODULUS, and wraps every error in KeyExchangeException.
   */
  private void generateKeyPair()
      throws KeyExchangeException
  {
    try {
      KeyPairGenerator keyGen = null;

      String provider =
          System.getProperties().getProperty("elrorio.kex.provider");
      if ((provider != null) && (provider.trim().length() != 0))
        keyGen = KeyPairGenerator.getInstance("DH", provider);
      else {
        keyGen = KeyPairGenerator.getInstance("DH");
      }

      keyGen.initialize(PARAM_SPEC);

      do {
        kp = keyGen.genKeyPair();

        BigInteger Y = ((DHPublicKey)kp.getPublic()).getY();

        if ((Y.compareTo(BigInteger.ONE) > 0) &&
            (Y.compareTo(MODULUS) < 0))
          return;
      }
      while (true);
    }
    catch (Exception e) {
      throw new KeyExchangeException(e);
    }
  }

  private void assertIsDhReply(Message m)
      throws KeyExchangeException
  {
    if (m instanceof SshMsgKexDhReply)
      return;
    throw new KeyExchangeException("unexpected server message: " +
                                   m.getType());
  }

  private void assertIsDhInit(Message m)
      throws KeyExchangeException
  {
    if (m instanceof SshMsgKexDhInit)
      return;
    throw new KeyExchangeException("unexpected server message: " +
                                   m.getType());
  }

  /**
   * Rejects any peer value outside 1 < key < MODULUS - 1, so 0, 1 and MODULUS - 1 all fail; it
   * then computes K = key^x mod MODULUS with the local private x. With a toy modulus 23, key 5 and
   * x 3 give 125 mod 23 = 10.
   */
  private void computeSharedSecret(BigInteger key)
      throws KeyExchangeException
  {
    if ((key.compareTo(BigInteger.ONE) <= 0) ||
        (key.compareTo(MODULUS.subtract(BigInteger.ONE)) >= 0))
      throw new KeyExchangeException("invalid DH public value");

    BigInteger k = key.modPow(((DHPrivateKey)kp.getPrivate()).getX(), MODULUS);

    ByteArrayOutputStream byt = new ByteArrayOutputStream();
    try
    {
      SshMpint.writeBigIntegerTo(k, byt);
      sharedSecret = byt.toByteArray();
    }
    catch (IOException e) {
      throw new KeyExchangeException(e);
    }
  }

  /**
   * Builds the transcript that both sides must reproduce byte for byte: the client and server
   * version strings, both KEXINIT messages, the host key blob, e, f, then K. The server signs the
   * digest of this transcript and the client may verify it, so changing the field order breaks the
   * handshake.
   */
  private void computeExchangeHash()
      throws KeyExchangeException
  {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    AlgorithmSuite suite = transport.getCurrentSuite();
    try {
      SshString.writeByteArrayTo(transport.getClientVersion().toString().getBytes("US-ASCII"), bout);

      SshString.writeByteArrayTo(transport.getServerVersion().toString().getBytes("US-ASCII"), bout);

      SshString.writeByteArrayTo(encode(suite.getClientInitMsg()), bout);
      SshString.writeByteArrayTo(encode(suite.getServerInitMsg()), bout);

      SshString.writeByteArrayTo(serverHostKey, bout);

      SshMpint.writeBigIntegerTo(clientPublicKey, bout);
      SshMpint.writeBigIntegerTo(serverPublicKey, bout);
      // Written raw because sharedSecret already holds the mpint encoding with its length prefix.
      bout.write(sharedSecret);

      hash.reset();
      exchangeHash = hash.digest(bout.toByteArray());
    }
    catch (IOException e) {
      throw new KeyExchangeException(e);
    }
  }

  private byte[] encode(SshMsgKexInit message)
      throws IOException
  {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    message.writeTo(bout);
    return bout.toByteArray();
  }

  static Class dhInitClass;
  static Class dhReplyClass;

  /**
   * Turns a missing class into NoClassDefFoundError, with the original exception as the cause, so
   * callers need no checked handling.
   */
  static Class classForName(String str)
  {
    try
    {
      return Class.forName(str); } catch (ClassNotFoundException x) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
    }
  }
}
