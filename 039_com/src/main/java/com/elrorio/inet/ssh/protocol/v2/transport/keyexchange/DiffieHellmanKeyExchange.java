/*
 * Runs the shared parts of a finite-field Diffie-Hellman key exchange over a group fixed by the
 * modulus p and generator g. Subclasses call generateKeyPair for a local key, computeSharedSecret
 * once the peer's value is known, hostKeyBlobFor to encode the server key, and exchangeHashFor
 * with a hash from hash() to bind the whole exchange. The optional provider field steers every JCA
 * lookup: a String is used as a provider name, a Provider object is used directly, and anything
 * else falls back to the default lookup. Labels for toString, one algorithm name and an error
 * message come from a string table built once by init when the class loads.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodecs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.Hash;
import com.elrorio.JceHash;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public abstract class DiffieHellmanKeyExchange {

  private static final String[] decodedStrings = init();

  protected static final String KEY_ALGORITHM = decodedStrings[7];
  /**
   * Upper bound on how many key pairs generateKeyPair draws before it gives up.
   */
  protected static final int MAX_KEY_GENERATION_ATTEMPTS = 1000;

  /**
   * Generator of the group; together with p it becomes the DHParameterSpec used for key
   * generation.
   */
  protected final BigInteger g;
  /**
   * Prime modulus of the group; it is used for key generation, for the range check on public
   * values and as the modulus of the shared secret.
   */
  protected final BigInteger p;
  protected final String hashAlgorithm;
  /**
   * Either a provider name (String), a Provider object, or null; it is deliberately left unchecked
   * so that null selects the default providers.
   */
  protected final Object provider;
  /**
   * Used by subclasses to register the message codecs they need on a session before messages are
   * exchanged.
   */
  protected final MessageCodec.Factory codecFactory;

  /**
   * All arguments except provider must be non-null; Parameters.assertNotNull rejects the others
   * before any field is set.
   */
  public DiffieHellmanKeyExchange(MessageCodec.Factory codecFactory, BigInteger p, BigInteger g, String hashAlgorithm, Object provider) {
    Parameters.assertNotNull(codecFactory);
    this.codecFactory = codecFactory;
    Parameters.assertNotNull(p);
    this.p = p;
    Parameters.assertNotNull(g);
    this.g = g;
    Parameters.assertNotNull(hashAlgorithm);
    this.hashAlgorithm = hashAlgorithm;
    this.provider = provider;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append(decodedStrings[4]).append(codecFactory);
    sb.append(decodedStrings[1]).append(p);
    sb.append(decodedStrings[0]).append(g);
    sb.append(decodedStrings[3]).append(hashAlgorithm).append('\'');
    sb.append(decodedStrings[5]).append(provider);
    sb.append('}');
    return sb.toString();
  }

  /**
   * Draws Diffie-Hellman key pairs until keyPairValid accepts one and returns that pair. The loop
   * makes at most MAX_KEY_GENERATION_ATTEMPTS draws, and when the flag read at entry is set it
   * stops after the first rejected pair. Once the loop ends without a valid pair, a plain
   * Exception with a message from the string table is thrown.
   */
  protected KeyPair generateKeyPair() throws Exception {
    boolean enabled = ComponentClientKeyExchangeFactory.Entry.checkFlag();
    KeyPairGenerator keyPairGenerator;
    try{
      // A String provider uses table entry 6 as the algorithm name, while the Provider and default
      // branches use KEY_ALGORITHM.
      if (provider instanceof String) keyPairGenerator = KeyPairGenerator.getInstance(decodedStrings[6], (String) provider);
      else if (provider instanceof Provider) keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM, (Provider) provider);
      else keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
    }catch(Exception exception) {
      throw passThrough(exception);
    }
    // Key generation is tied to this exchange's own p and g rather than to any provider default
    // group.
    keyPairGenerator.initialize(new DHParameterSpec(p, g));
    int i = 0;
    while (i < MAX_KEY_GENERATION_ATTEMPTS) {
      KeyPair keyPair = keyPairGenerator.genKeyPair();
      try{
        if (keyPairValid(keyPair)) return keyPair;
      }catch(Exception exception){
        throw passThrough(exception);
      }
      i++;
      if (enabled) break;
    }
    throw new Exception(decodedStrings[2]);
  }

  /**
   * Accepts a pair only when its public value y lies strictly between 1 and p-1. For example, with
   * p = 23 the values 2 to 21 pass, while 0, 1, 22 and anything at or above 23 fail.
   */
  protected boolean keyPairValid(KeyPair keyPair) {
    BigInteger y = ((DHPublicKey) keyPair.getPublic()).getY();
    return (y.compareTo(BigInteger.ONE) > 0) && (y.compareTo(p.subtract(BigInteger.ONE)) < 0);
  }

  /**
   * Builds the hash for hashAlgorithm using the same provider rules as key generation; with no
   * usable provider it passes a null provider name.
   */
  protected JceHash hash() throws Exception {
    try{
      if (provider instanceof String) return JceHash.create(hashAlgorithm, (String) provider);
    }catch(Exception exception){
      throw passThrough(exception);
    }
    try{
      if (provider instanceof Provider) return JceHash.create(hashAlgorithm, (Provider) provider);
    }catch(Exception exception){
      throw passThrough(exception);
    }
    return JceHash.create(hashAlgorithm, (String) null);
  }

  /**
   * Raises the peer's public value f to the local private exponent x modulo p and returns the
   * result encoded as an SSH mpint. For example, p = 23, f = 5 and x = 6 give 15625 mod 23 = 8,
   * which is then mpint-encoded.
   */
  protected byte[] computeSharedSecret(BigInteger x, BigInteger f) throws Exception {
    BigInteger sharedSecret = f.modPow(x, p);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    MpintCodec.writeValue(sharedSecret, out);
    return out.toByteArray();
  }

  /**
   * Hashes, in this fixed order, the two identification strings, the two KEXINIT payloads and the
   * host key blob as SSH strings, then e and f as mpints, then the shared secret. Changing the
   * order or encoding changes the digest, so both sides would disagree on it.
   */
  protected byte[] exchangeHashFor(Hash h, IdentificationString clientIdentificationString, IdentificationString serverIdentificationString, SshMsgKexInit clientKexInitMessage, SshMsgKexInit serverKexInitMessage, byte[] hostKeyBlob, BigInteger e, BigInteger f, byte[] sharedSecret) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    StringCodec.writeValue(clientIdentificationString.rawData, out);
    StringCodec.writeValue(serverIdentificationString.rawData, out);
    StringCodec.writeValue(clientKexInitMessage.rawData, out);
    StringCodec.writeValue(serverKexInitMessage.rawData, out);
    StringCodec.writeValue(hostKeyBlob, out);
    MpintCodec.writeValue(e, out);
    MpintCodec.writeValue(f, out);
    // The secret is written raw because computeSharedSecret has already mpint-encoded it.
    out.write(sharedSecret);
    // Only the first position() bytes of the buffer are digested, so unused capacity at the end of
    // the buffer stays out of the hash.
    return h.newDigest().update(out.buffer(), 0, out.position()).digest();
  }

  /**
   * Encodes a public key as a host key blob with a public key codec set up by the same provider
   * rules.
   */
  protected byte[] hostKeyBlobFor(PublicKey key) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DataCodec codec;
    try{
      if (provider instanceof String) codec = PublicKeyCodecs.init(new PublicKeyCodec(), (String) provider);
      else if (provider instanceof Provider) codec = PublicKeyCodecs.init(new PublicKeyCodec(), (Provider) provider);
      else codec = PublicKeyCodecs.init(new PublicKeyCodec(), (String) null);
    }catch(Exception e){
      throw passThrough(e);
    }
    codec.write(key, out);
    return out.toByteArray();
  }

  /**
   * Returns the exception unchanged, so each throw passThrough(...) rethrows the original
   * exception with its type and stack trace.
   */
  private static Exception passThrough(Exception e) {
    return e;
  }

  // Decodes the class's encoded string table: two blocks of length-prefixed segments, each XOR-masked.
  private static String[] init() {
    // The result holds eight entries, filled in the order segments are decoded across both blocks.
    final String[] strings = new String[8];
    int stringsIndex = 0;
    String raw = "";
    int rawLength = raw.length();
    char segmentLength = 4;
    int rawIndex = -1;
    int key = 79;
    boolean secondBlock = false;
    while(true) {
      // The first segment of a block has the fixed length set for that block; every later length
      // is read from the character just after the previous segment.
      String currentSegment = raw.substring(++rawIndex, rawIndex + segmentLength);
      char[] chars = currentSegment.toCharArray();
      int j = 0;
      do {
        int mask;
        switch(j % 7) {
        case 0:
          mask = 33;
          break;
        case 1:
          mask = 100;
          break;
        case 2:
          mask = 30;
          break;
        case 3:
          mask = 49;
          break;
        case 4:
          mask = 75;
          break;
        case 5:
          mask = 37;
          break;
        default:
          mask = 13;
          break;
        }
        // Each character is XORed with the block key combined with a mask that repeats every seven
        // positions.
        chars[j] = (char)(chars[j] ^ (key ^ mask));
        j++;
      } while(j < chars.length);
      strings[stringsIndex++] = new String(chars).intern();
      if((rawIndex += segmentLength) < rawLength) {
        segmentLength = raw.charAt(rawIndex);
        continue;
      }
      // After the first block runs out, the state is reset for the second block with its own start
      // length and key; when the second block runs out, decoding ends.
      if(secondBlock) break;
      raw = "";
      rawLength = raw.length();
      segmentLength = 2;
      rawIndex = -1;
      key = 10;
      secondBlock = true;
    }
    return strings;
  }
}
