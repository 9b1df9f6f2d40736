/*
 * Runs one Diffie-Hellman key exchange over a Transport, either as client (runClient) or as server
 * (runServer), and hands the resulting shared secret, exchange hash and digest to a KeyCreator.
 * Both paths first generate a fresh key pair into kp and then swap public values through the init
 * (30) and reply (31) messages. They call computeSharedSecret before computeExchangeHash, because
 * the hash reads sharedSecret, both public values and serverHostKey, all set earlier in the same
 * run. The instance fields carry this state between the private steps, and both run methods are
 * synchronized so two runs on one object cannot interleave their use of these fields.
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
import com.elrorio.inet.ssh.util.HostKeyVerifier;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Properties;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public class DHKeyExchange extends KeyExchange { 

  /**
   * Name under which this exchange is negotiated; it is passed to the superclass constructor.
   */
  public static final String ALGORITHM  = "diffie-hellman-group1-sha1";
  private static final String JAVA_ALGORITHM  = "DH";
  private static final String HASH = "SHA1";
  private static final BigInteger BASE = BigInteger.valueOf(2);
  /**
   * Fixed group modulus parsed from hex. Together with BASE it forms PARAM_SPEC, and both peers
   * must use the same pair for their public values to combine into the same secret.
   */
  private static final BigInteger MODULUS = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE65381FFFFFFFFFFFFFFFF", 16);
  private static final DHParameterSpec PARAM_SPEC = new DHParameterSpec(MODULUS, BASE);

  private KeyPair kp = null;
  private BigInteger clientPublicKey = null;
  private BigInteger serverPublicKey = null;
  private byte[] serverHostKey = null;
  /**
   * SHA1 digest used for the exchange hash and also handed to KeyCreator. computeExchangeHash
   * resets it before each use.
   */
  private final MessageDigest hash;
  /**
   * Holds K already in SSH mpint encoding, so it can be appended to the hash input and handed on
   * without re-encoding.
   */
  protected byte[] sharedSecret = null;
  protected byte[] exchangeHash = null;
  
  public DHKeyExchange(Transport transport) throws KeyExchangeException {
    super(ALGORITHM, transport);

    try {
      hash = MessageDigest.getInstance(HASH);
    } catch (Exception e) {
      throw new KeyExchangeException(e);
    }
    addMessages();
  }

  private void addMessages() {
    // Ties message numbers 30 and 31 to the init and reply classes on the transport; the
    // instanceof checks in assertIsDhInit and assertIsDhReply expect received messages to be of
    // these classes.
    transport.registerMessage(30, SshMsgKexDhInit.class);
    transport.registerMessage(31, SshMsgKexDhReply.class);
  }

  /**
   * Client order: send e, wait for the reply, compute K from f, check the host key, hash, then
   * optionally verify the server's signature. The signature covers exchangeHash, so the check must
   * come after computeExchangeHash. When checkServerKeySignature is false, format is not used at
   * all.
   */
  public synchronized KeyCreator runClient(boolean checkServerKeySignature, KeyFormat format) throws IOException {
    generateKeyPair();
    clientPublicKey = ((DHPublicKey)kp.getPublic()).getY();

    SshMsgKexDhInit init = new SshMsgKexDhInit(clientPublicKey);
    transport.sendMessage(init);
    Message reply = transport.receiveMessage();
    assertIsDhReply(reply);
    SshMsgKexDhReply replyMsg =
      (SshMsgKexDhReply)reply;
    serverPublicKey = replyMsg.getF();
    
    computeSharedSecret(serverPublicKey);
    serverHostKey = replyMsg.getServerHostKey();
    // Runs before the hash is computed; a rejected key ends the exchange before any keys are
    // derived.
    verifyHostKey();
    computeExchangeHash();
    if (checkServerKeySignature) {
      byte[] serverSignature = replyMsg.getSignature();
      format.verifySignature(format.getSignatureFrom(serverSignature),
                             exchangeHash, format.getKeyFrom(serverHostKey));
    }
    return new KeyCreator(sharedSecret, exchangeHash, hash);
  }

  /**
   * Passes the peer address and the raw host key blob to the transport's HostKeyVerifier. Any
   * exception it throws is rewrapped as InvalidHostKeyException, with the original kept as the
   * cause.
   */
  private void verifyHostKey() throws TransportException {
    HostKeyVerifier verifier = transport.getHostKeyVerifier();
    InetAddress inetAddress = transport.getSocket().getInetAddress();

    try {
      verifier.verify(inetAddress, serverHostKey);
    } catch (Exception e) {
      InvalidHostKeyException ex =
        new InvalidHostKeyException("Host key verification failed: " + e);
      ex.initCause(e);
      throw ex;
    }
  }

  /**
   * Server order: receive the client's e, compute K, encode the host public key with format, hash,
   * sign the hash with the host private key, and send host key, f and signature in one reply. f
   * exists before the init arrives, so only signing remains once the hash is done.
   */
  public synchronized KeyCreator runServer(KeyPair keyPair, KeyFormat format) throws IOException {
    generateKeyPair();
    serverPublicKey = ((DHPublicKey)kp.getPublic()).getY();

    Message init = transport.receiveMessage();
    assertIsDhInit(init);
    clientPublicKey = ((SshMsgKexDhInit)init).getE();

    computeSharedSecret(clientPublicKey);
    serverHostKey = format.format(keyPair.getPublic());
    computeExchangeHash();

    byte[] sign = format.sign(exchangeHash, keyPair.getPrivate());
    Message dhReply =
      new SshMsgKexDhReply(serverHostKey, serverPublicKey, sign);
    transport.sendMessage(dhReply);

    return new KeyCreator(sharedSecret, exchangeHash, hash);
  }
  
  /**
   * The provider comes from the system property elrorio.kex.provider; an unset or blank value
   * selects the default provider. Any failure, including an unknown provider name, becomes a
   * KeyExchangeException.
   */
  private void generateKeyPair() throws KeyExchangeException {
    try {
      KeyPairGenerator kpg = null;
      Properties props = System.getProperties();
      String provider = props.getProperty("elrorio.kex.provider");
      if (provider == null || provider.trim().length() == 0) {
        kpg = KeyPairGenerator.getInstance(JAVA_ALGORITHM);
      } else {
        kpg = KeyPairGenerator.getInstance(JAVA_ALGORITHM, provider);
      }
      kpg.initialize(PARAM_SPEC);
      // Key pairs are regenerated until the public value e satisfies 1 < e < MODULUS. The loop
      // ends only on an accepted key.
      do {
        kp = kpg.genKeyPair();
        BigInteger e = ((DHPublicKey)kp.getPublic()).getY();
        if (e.compareTo(BigInteger.ONE) > 0 &&
            e.compareTo(MODULUS) < 0) break;
      } while (true);
    } catch (Exception e) {
      throw new KeyExchangeException(e);
    }
  }

  private void assertIsDhReply(Message reply) throws KeyExchangeException {
    if (reply instanceof SshMsgKexDhReply) {
      return;
    }
    throw new KeyExchangeException("unexpected server message: " + 
                                   reply.getType());
  }

  private void assertIsDhInit(Message reply) throws KeyExchangeException {
    if (reply instanceof SshMsgKexDhInit) {
      return;
    }
    throw new KeyExchangeException("unexpected server message: " + 
                                   reply.getType());
  }

  private void computeSharedSecret(BigInteger peerKey) 
    throws KeyExchangeException {
    BigInteger y = peerKey;
    // The peer value must lie strictly between 1 and MODULUS-1. For example, y = 1 or y =
    // MODULUS-1 is rejected, since y^x mod MODULUS would then be 1 or MODULUS-1 whatever x is.
    if (y == null || y.compareTo(BigInteger.ONE) <= 0 ||
        y.compareTo(MODULUS.subtract(BigInteger.ONE)) >= 0) {
      throw new KeyExchangeException("invalid DH public value");
    }
    BigInteger x = ((DHPrivateKey)kp.getPrivate()).getX();
    // K = y^x mod MODULUS, using this side's private exponent x. The peer computes the same K from
    // its own exponent and this side's public value.
    BigInteger secret = y.modPow(x, MODULUS);

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      SshMpint.writeBigIntegerTo(secret, out);
      sharedSecret = out.toByteArray();
    } catch (IOException e) {
      throw new KeyExchangeException(e);
    }
  }

  /**
   * Hash input order: client version, server version, client KEXINIT, server KEXINIT, host key
   * blob, e, f, K. Both peers must build identical bytes in this order, or the server's signature
   * will not verify.
   */
  private void computeExchangeHash() throws KeyExchangeException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    AlgorithmSuite suite = transport.getCurrentSuite();

    try {
      SshString.writeValue(transport.getClientVersion()
                                    .toString().getBytes("US-ASCII"), out);
      SshString.writeValue(transport.getServerVersion()
                                    .toString().getBytes("US-ASCII"), out);
      SshString.writeValue(encode(suite.getClientInitMsg()), out);
      SshString.writeValue(encode(suite.getServerInitMsg()), out);
      SshString.writeValue(serverHostKey, out);
      SshMpint.writeBigIntegerTo(clientPublicKey, out);
      SshMpint.writeBigIntegerTo(serverPublicKey, out);
      // sharedSecret is already mpint-encoded, so it is written raw without another length prefix.
      out.write(sharedSecret);

      // Reset clears any state left in the digest, which is also handed to KeyCreator.
      hash.reset();
      exchangeHash = hash.digest(out.toByteArray());
    } catch (IOException e) {
      throw new KeyExchangeException(e);
    }
  }
  
  /**
   * Serializes a KEXINIT through its own writeTo. For a message parsed from the wire, this returns
   * the received bytes unchanged.
   */
  private byte[] encode(SshMsgKexInit msg) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    msg.writeTo(out);
    return out.toByteArray();
  }

}
