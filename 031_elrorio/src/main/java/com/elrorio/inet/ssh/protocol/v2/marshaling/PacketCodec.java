package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ArgumentChecks;
import com.elrorio.ArrayFormat;
import com.elrorio.BinaryFormat;
import com.elrorio.ByteBuffer2;
import com.elrorio.ByteSliceInputStream;
import com.elrorio.util.IoUtils;
import com.elrorio.Serializer;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compression;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Encryption;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

/**
 * An SSH packet and message stream.
 */
public class PacketCodec
  implements Serializer<Message> {

  private final Serializer<Message> delegate;

  private final SequenceNumber readSequence;
  private final SequenceNumber writeSequence;
  private final ReadingBuffer readBuffer;
  private final ByteBuffer2 plainBuffer;
  private final ByteBuffer2 outputBuffer;

  private final Random random;

  private Encryption readEncryption;
  private Encryption writeEncryption;

  private Mac readMac;
  private Mac writeMac;

  private Compression readCompression;
  private Compression writeCompression;

  private int readBlockSize;
  private int writeBlockSize;

  private byte[] readMacDigest;

  // Stats
  private volatile long bytesRead;
  private volatile long bytesWritten;
  private volatile long messagesRead;
  private volatile long messagesWritten;


  public PacketCodec(Serializer<Message> delegate) {
    ArgumentChecks.requireNonNull(delegate);
    this.delegate = delegate;
    readSequence = new SequenceNumber();
    writeSequence = new SequenceNumber();
    readBuffer = new ReadingBuffer(BUFFER_SIZE);
    plainBuffer = new ByteBuffer2(BUFFER_SIZE);
    outputBuffer = new ByteBuffer2(BUFFER_SIZE);
    random = new Random();
    readEncryption = Encryption.NULL;
    writeEncryption = Encryption.NULL;
    readMac = Mac.NULL;
    writeMac = Mac.NULL;
    readCompression = Compression.NULL;
    writeCompression = Compression.NULL;
    readBlockSize = MIN_BLOCK_SIZE;
    writeBlockSize = MIN_BLOCK_SIZE;
    readMacDigest = new byte[readMac.digestLength()];
  }

  @Override
  public Message read(InputStream stream)
    throws IOException {

    advanceReadSequence();
    fillHeader(stream);
    readPayload(readPacketLength(), stream);
    verifyMac();
    return decodePayload();
  }

  @Override
  public void write(Message message, OutputStream stream)
    throws IOException {

    advanceWriteSequence();
    encodePayload(message);
    appendMac();
    flushOutput(stream);
  }

  public void readingEncryption(Encryption encryption) {
    ArgumentChecks.requireNonNull(encryption);
    readEncryption = encryption;
    readBlockSize = Math.max(readEncryption.blockLength(), MIN_BLOCK_SIZE);
  }

  public void writingEncryption(Encryption encryption) {
    ArgumentChecks.requireNonNull(encryption);
    writeEncryption = encryption;
    writeBlockSize = Math.max(writeEncryption.blockLength(), MIN_BLOCK_SIZE);
  }

  public void readingMac(Mac mac) {
    ArgumentChecks.requireNonNull(mac);
    readMac = mac;
    readMacDigest = new byte[readMac.digestLength()];
  }

  public void writingMac(Mac mac) {
    ArgumentChecks.requireNonNull(mac);
    writeMac = mac;
  }

  public void readingCompression(Compression compression) {
    ArgumentChecks.requireNonNull(compression);
    readCompression = compression;
  }

  public void writingCompression(Compression compression) {
    ArgumentChecks.requireNonNull(compression);
    writeCompression = compression;
  }

  public long readBytes() {
    return bytesRead;
  }

  public long writtenBytes() {
    return bytesWritten;
  }

  public long readMessages() {
    return messagesRead;
  }

  public long writtenMessages() {
    return messagesWritten;
  }

  @Override
  public String toString() {
    return
      new StringBuilder()
        .append(labels[14]).append(delegate)
        .append(labels[4]).append(readSequence)
        .append(labels[1]).append(writeSequence)
        .append(labels[7]).append(readEncryption)
        .append(labels[8]).append(writeEncryption)
        .append(labels[13]).append(readMac)
        .append(labels[2]).append(writeMac)
        .append(labels[10]).append(readCompression)
        .append(labels[5]).append(writeCompression)
        .append(labels[3]).append(readBlockSize)
        .append(labels[15]).append(writeBlockSize)
        .append(labels[12]).append(bytesRead)
        .append(labels[11]).append(bytesWritten)
        .append(labels[9]).append(messagesRead)
        .append(labels[6]).append(messagesWritten)
        .append('}')
        .toString();
  }

  /*
  Read helpers.
   */

  private void advanceReadSequence() {
    readSequence.next();
  }

  private void fillHeader(InputStream stream)
    throws IOException {

    // Fill buffer with input.
    readBuffer.reset();
    readBuffer.fill(stream, readBlockSize);

    // Decrypt.
    readEncryption.apply(
      readBuffer.buffer(), 0,
      readBlockSize,
      readBuffer.buffer(), 0);
  }

  private int readPacketLength()
    throws IOException {

    // Read and validate packet length.
    int length = BinaryFormat.BIG_ENDIAN.readInt(readBuffer.buffer(), 0);
    if (length < 0 || length > MAX_PACKET_LENGTH) {
      throw new IOException(String.format(labels[0], length));
    } else {
      return LENGTH_SIZE + length - readBlockSize;
    }
  }

  private void readPayload(int length, InputStream stream)
    throws IOException {

    // Fill rest of buffer with input and decrypt.
    readBuffer.fill(stream, length + readMac.digestLength());
    readEncryption.apply(
      readBuffer.buffer(), readBlockSize,
      length,
      readBuffer.buffer(), readBlockSize);

    // Copy raw MAC.
    ArrayFormat.copyInto(
      readBuffer.buffer(), readBlockSize + length,
      readMacDigest);

    // Update stats.
    bytesRead += readBuffer.position();
    messagesRead += 1;
  }

  private void verifyMac()
    throws IOException {

    try {
      readMac.assertMacValid(
        readSequence.valueBytes(),
        readBuffer.buffer(), 0,
        readBuffer.position() - readMac.digestLength(),
        readMacDigest);
    } catch (Mac.InvalidMacException e) {
      throw new InvalidMacException();
    }
  }

  private Message decodePayload()
    throws IOException {

    int padding = readBuffer.at(LENGTH_SIZE);
    int length = readBuffer.position() - readMac.digestLength() - HEADER_SIZE - padding;

    int inflated =
      readCompression.apply(
        readBuffer.buffer(), HEADER_SIZE,
        length,
        readBuffer.asOutputStream(0));

    InputStream payload = readBuffer.asInputStream(0, inflated);
    Message message = delegate.read(payload);
    message.number = readSequence.value();
    return message;
  }

  /*
  Write helpers.
   */

  private void advanceWriteSequence() {
    writeSequence.next();
  }

  private void encodePayload(Message message)
    throws IOException {

    message.number = writeSequence.value();
    serializeMessage(message);
    byte padding = generatePadding();

    int length = 1 + outputBuffer.size() - HEADER_SIZE;
    BinaryFormat.BIG_ENDIAN.writeInt(length, outputBuffer.buffer(), 0);
    outputBuffer.buffer()[LENGTH_SIZE] = padding;
  }

  private void appendMac()
    throws IOException {

    writeMac.apply(
      writeSequence.valueBytes(),
      outputBuffer.buffer(), 0,
      outputBuffer.size(),
      outputBuffer);
  }

  private void flushOutput(OutputStream stream)
    throws IOException {

    // Encrypt
    writeEncryption.apply(
      outputBuffer.buffer(), 0,
      outputBuffer.size() - writeMac.digestLength(),
      outputBuffer.buffer(), 0);

    // Write output stream
    outputBuffer.writeTo(stream);

    // Update stats.
    bytesWritten += outputBuffer.size();
    messagesWritten += 1;
  }

  private void serializeMessage(Message message)
    throws IOException {

    plainBuffer.reset();
    delegate.write(message, plainBuffer);
    // Leave room for packet header.
    outputBuffer.setSize(HEADER_SIZE);
    writeCompression.apply(
      plainBuffer.buffer(), 0,
      plainBuffer.size(),
      outputBuffer);
  }

  // Appends random padding up to the write block size and returns its length.
  private byte generatePadding()
    throws IOException {

    int outputBytes = LENGTH_SIZE + outputBuffer.size();
    int blockPadding = outputBytes % writeBlockSize;
    int padding = (blockPadding > 0) ? writeBlockSize - blockPadding + LENGTH_SIZE : LENGTH_SIZE;
    byte[] _padding = new byte[padding];
    random.nextBytes(_padding);
    outputBuffer.write(_padding);
    return (byte) padding;
  }


  /*
  Privates.
   */

  private final static int HEADER_SIZE = 5;
  private final static int LENGTH_SIZE = 4;
  private final static int MIN_BLOCK_SIZE = 8;
  private final static int SEQUENCE_SIZE = 4;

  private final static int MAX_UNSIGNED_BYTE = 0xFF;

  private final static int MAX_PACKET_LENGTH = 1048575;

  private final static int BUFFER_SIZE = 35000;

  private static final String[] labels;
  static {
    labels = new String[16]; // set dimension
    labels[0] = decodeXor(toXorChars(""));
    labels[1] = decodeXor(toXorChars(""));
    labels[2] = decodeXor(toXorChars(""));
    labels[3] = decodeXor(toXorChars(""));
    labels[4] = decodeXor(toXorChars(""));
    labels[5] = decodeXor(toXorChars(""));
    labels[6] = decodeXor(toXorChars(""));
    labels[7] = decodeXor(toXorChars(""));
    labels[8] = decodeXor(toXorChars(""));
    labels[9] = decodeXor(toXorChars(""));
    labels[10] = decodeXor(toXorChars(""));
    labels[11] = decodeXor(toXorChars(""));
    labels[12] = decodeXor(toXorChars(""));
    labels[13] = decodeXor(toXorChars(""));
    labels[14] = decodeXor(toXorChars(""));
    labels[15] = decodeXor(toXorChars(""));
  }

  private static char[] toXorChars(String src) {
    char[] chars = src.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0xf;
    return chars;
  }

  private static String decodeXor(char[] src) {
    for (int i = 0, n = src.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 0x3f;
          break;
        case 1:
          key = 0x1f;
          break;
        case 2:
          key = 0x58;
          break;
        case 3:
          key = 0x8;
          break;
        default:
          key = 0xf;
      }
      src[i] = (char) (src[i] ^ key);
    }
    return new String(src).intern();
  }


  public static class InvalidMacException
    extends IOException {
  }

  public static class SequenceNumber {

    private final byte[] bytes;
    private int number;

    public SequenceNumber() {
      bytes = new byte[4];
      number = -1;
    }

    public byte[] valueBytes() {
      return bytes;
    }

    public int value() {
      return number;
    }

    public void next() {
      number += 1;
      BinaryFormat.BIG_ENDIAN.writeInt(number, bytes, 0);
    }

    @Override
    public String toString() {
      return labels[1] + Arrays.toString(bytes) +
        labels[0] + number + '}';
    }

    private static final String[] labels;
    static {
      labels = new String[2]; // set dimension
      labels[0] = decodeXor(toXorChars(""));
      labels[1] = decodeXor(toXorChars(""));
    }

    private static char[] toXorChars(String src) {
      char[] chars = src.toCharArray();
      if (chars.length < 2)
        chars[0] ^= 0x68;
      return chars;
    }

    private static String decodeXor(char[] src) {
      for (int i = 0, n = src.length; i < n; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 0x24;
            break;
          case 1:
            key = 0x29;
            break;
          case 2:
            key = 0x36;
            break;
          case 3:
            key = 0x7d;
            break;
          default:
            key = 0x68;
        }
        src[i] = (char) (src[i] ^ key);
      }
      return new String(src).intern();
    }

  }

  public static class ReadingBuffer {

    private byte[] data;
    private int filled;
    private final ByteSliceInputStream input;
    private final ByteBuffer2 output;

    public ReadingBuffer(int size) {
      data = new byte[size];
      filled = 0;
      input = new ByteSliceInputStream(data);
      output = new ByteBuffer2(data);
    }

    public void reset() {
      filled = 0;
    }

    public void fill(InputStream stream, int len)
      throws IOException {

      ensureCapacity(len);
      IoUtils.readFully(data, filled, len, stream);
      filled += len;
    }

    public byte[] buffer() {
      return data;
    }

    public int position() {
      return filled;
    }

    public int at(int pos) {
      return 0xFF & (data[pos]);
    }

    public InputStream asInputStream(int from, int len) {
      input.reset(data, from, len);
      return input;
    }

    public OutputStream asOutputStream(int at) {
      output.wrap(data, at);
      return output;
    }

    private int remaining() {
      return data.length - filled;
    }

    private void ensureCapacity(int len) {
      if (remaining() < len) {
        int newSize = Math.max(data.length * 2, filled + len);
        data =
          ArrayFormat.copy(
            data, 0,
            new byte[newSize], 0,
            filled);
      }
    }

  }

}
