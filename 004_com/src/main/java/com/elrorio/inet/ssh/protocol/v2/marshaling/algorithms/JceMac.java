package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.ArrayUtils;
import com.elrorio.GrowableByteArray;
import com.elrorio.Preconditions2;

import java.io.OutputStream;
import java.security.Provider;

import javax.crypto.spec.SecretKeySpec;

/**
 * A JCE implementation for generating MACs during SSH message transmission.
 */
public class JceMac implements Mac {
  private static final String[] strings = {
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars(""))
  };
  private final javax.crypto.Mac mac;
  private final int macLength;
  private final byte[] digestBuffer;
  private final GrowableByteArray outputBuffer;

  /**
   * Instantiates a new Mac with the specified algorithm and the named JCE provider, or the default one when no name is given.
   *
   * @param algorithm the name of the JCE algorithm to use for MAC generation.
   * @param provider  the provider name, or null.
   * @param key       the byte array of key data.
   * @param macLength the length of the MAC to produce.
   * @return a new Mac object.
   */
  public static Mac macFor(String algorithm, String provider, byte[] key, int macLength) throws Mac.OperationException {
    try {
      return createMac(
          provider != null ?
              javax.crypto.Mac.getInstance(algorithm, provider) :
              javax.crypto.Mac.getInstance(algorithm),
          key, macLength);
    } catch (Exception e) {
      throw new Mac.OperationException(e);
    }
  }

  /**
   * Instantiates a new Mac with the specified algorithm and the specified JCE provider, or the default one when null.
   *
   * @param algorithm the name of the JCE algorithm to use for MAC generation.
   * @param provider  the provider, or null.
   * @param key       the byte array of key data.
   * @param macLength the length of the MAC to produce.
   * @return a new Mac object.
   */
  public static Mac macFor(String algorithm, Provider provider, byte[] key, int macLength) throws Mac.OperationException {
    try {
      return createMac(
          provider != null ?
              javax.crypto.Mac.getInstance(algorithm, provider) :
              javax.crypto.Mac.getInstance(algorithm),
          key, macLength);
    } catch (Exception e) {
      throw new Mac.OperationException(e);
    }
  }

  private static Mac createMac(javax.crypto.Mac mac, byte[] key, int macLength) throws Exception {
    SecretKeySpec keySpec = new SecretKeySpec(key, mac.getAlgorithm());
    mac.init(keySpec);
    return new JceMac(mac, macLength);
  }

  /**
   * Initializes a new MAC with the specified parameters.
   *
   * @param mac       the JCE Mac.
   * @param macLength the desired length of the final calculated MAC.
   */
  public JceMac(javax.crypto.Mac mac, int macLength) {
    Preconditions2.checkNotNull(mac);
    this.mac = mac;
    Preconditions2.checkGreaterOrEqual(this.mac.getMacLength(), macLength, strings[0]);
    this.macLength = macLength;
    digestBuffer = new byte[this.mac.getMacLength()];
    outputBuffer = new GrowableByteArray(this.macLength);
  }

  /**
   * Returns the length of the digest for this MAC.
   *
   * @return the number of bytes in the digest.
   */
  @Override
  public int digestLength() {
    return macLength;
  }

  /**
   * Computes a MAC over the sequence number and payload before writing the first macLength bytes of it to the output stream.
   *
   * @param sequenceNumber the sequence number bytes fed into the MAC first.
   * @param payload        the unencrypted payload.
   * @param offset         the offset in the payload to begin reading bytes for the MAC.
   * @param length         the number of bytes from the payload to use in the MAC.
   * @param output         the output stream that receives the MAC.
   * @throws Mac.OperationException if there is a problem computing the MAC.
   */
  @Override
  public void apply(byte[] sequenceNumber, byte[] payload, int offset, int length, OutputStream output) throws Mac.OperationException {
    try {
      mac.update(sequenceNumber);
      mac.update(payload, offset, length);
      mac.doFinal(digestBuffer, 0);
      output.write(digestBuffer, 0, macLength);
    } catch (Exception e) {
      throw new Mac.OperationException(e);
    }
  }

  @Override
  public void assertMacValid(byte[] sequenceNumber, byte[] payload, int offset, int length, byte[] mac) throws Mac.OperationException {
    outputBuffer.clear();
    apply(sequenceNumber, payload, offset, length, outputBuffer);
    if (ArrayUtils.prefixEquals(outputBuffer.getBuffer(), mac, macLength)) {
      return;
    }
    throw new Mac.InvalidMacException();
  }

  /**
   * Returns a string representation of this object.
   *
   * @return a string representation of this object.
   */
  @Override
  public String toString() {
    return strings[1] + mac.getAlgorithm() + strings[2] + macLength + '}';
  }

  private static char[] xorChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 0x4f);
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; ++i) {
      chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x17 : (i % 5 == 1 ? 0x46 : (i % 5 == 2 ? 0x72 : (i % 5 == 3 ? 0x1c : 0x4f)))));
    }
    return new String(chars).intern();
  }

}
