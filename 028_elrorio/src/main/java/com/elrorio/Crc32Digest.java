/*
 * Computes a CRC-32 checksum over bytes fed through chained update calls and returns it as a
 * four-byte array, with the byte layout chosen by the injected IntegerWriter. The CRC32 state
 * builds up across update calls until digest or reset is called, and the digest(data) overloads
 * are just an update followed by digest.
 */
package com.elrorio;

import com.elrorio.util.AlternateIntegerWriter;
import com.elrorio.util.IntegerWriter;
import com.elrorio.util.Preconditions;
import com.elrorio.util.PrimaryIntegerWriter;

import java.util.zip.CRC32;

public class Crc32Digest implements Digest {

  public static Crc32Digest createDefault() {
    return new Crc32Digest(new PrimaryIntegerWriter());
  }

  public static Crc32Digest createAlternate() {
    return new Crc32Digest(new AlternateIntegerWriter());
  }

  private final CRC32 crc = new CRC32();

  private final IntegerWriter integerWriter;

  public Crc32Digest(IntegerWriter integerWriter) {
    Preconditions.checkNotNull(integerWriter);
    this.integerWriter = integerWriter;
  }

  @Override
  public int getLength() {
    return DIGEST_LENGTH;
  }

  @Override
  public Digest reset() {
    crc.reset();
    return this;
  }

  @Override
  public Digest update(byte data) {
    crc.update(data);
    return this;
  }

  @Override
  public Digest update(byte[] data) {
    return update(data, 0, data.length);
  }

  @Override
  public Digest update(byte[] data, int offset, int length) {
    crc.update(data, offset, length);
    return this;
  }

  @Override
  public byte[] digest() {
    // CRC32.getValue holds an unsigned 32-bit value in a long; the cast keeps exactly those 32
    // bits, which fill the four-byte array.
    int value = (int)crc.getValue();
    // The state is cleared before the array is returned, so the next update starts a fresh
    // checksum.
    reset();
    return integerWriter.write(value, new byte[DIGEST_LENGTH], 0);
  }

  @Override
  public byte[] digest(byte[] data) {
    return digest(data, 0, data.length);
  }

  @Override
  public byte[] digest(byte[] data, int offset, int length) {
    update(data, offset, length);
    return digest();
  }

  private static final int DIGEST_LENGTH = 4;

}
