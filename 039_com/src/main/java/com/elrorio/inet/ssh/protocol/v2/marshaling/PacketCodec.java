package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compression;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Encryption;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.Parameters;
import com.elrorio.util.Streams;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

/**
 * <p>Reads/writes SSH packets. For method description, see {@link DataCodec}.</p>
 *
 * <p>To configure encryption, compression, and so on, see {@link #readingEncryption(Encryption)} and below.</p>
 */
public class PacketCodec implements DataCodec<Message> {
  private static final int HEADER_LENGTH = 5; // 4 length + 1 padding
  private static final int LENGTH_FIELD_LENGTH = 4;
  private static final int MIN_BLOCK_SIZE = 8;
  private static final int MIN_PADDING = 4;
  private static final int MAX_PADDING = 255;
  private static final int BUFFER_SIZE = 35000;

  private final DataCodec<Message> codec;

  private final SequenceNumber readSequence;
  private final SequenceNumber writeSequence;

  private final ReadingBuffer readBuffer;
  private final ByteArrayOutputStream messageBuffer;
  private final ByteArrayOutputStream packetBuffer;
  private final Random random;

  private Encryption readEncryption;
  private Encryption writeEncryption;

  private Mac readMac;
  private Mac writeMac;

  private Compression readCompression;
  private Compression writeCompression;

  private int readBlockLength;
  private int writeBlockLength;

  private byte computedMac[];

  private volatile long readByteCount;
  private volatile long writtenByteCount;
  private volatile long readMessageCount;
  private volatile long writtenMessageCount;

  private static final String[] STRINGS;

  static {
    String[] strings = new String[16];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    char partLength = '\u0018';
    int offset = -1;
    int key = 61;
    boolean lastData = false;
    while (true) {
      offset++;
      char[] chars = data.substring(offset, offset + partLength).toCharArray();
      int position = 0;
      // XOR each character with the key and a rotating mask
      do {
        int mask;
        switch (position % 7) {
          case 0:
            mask = 43;
            break;
          case 1:
            mask = 22;
            break;
          case 2:
            mask = 90;
            break;
          case 3:
            mask = 50;
            break;
          case 4:
            mask = 100;
            break;
          case 5:
            mask = 91;
            break;
          default:
            mask = 33;
            break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
        position++;
      } while (position < chars.length);
      strings[count++] = new String(chars).intern();
      offset += partLength;
      if (offset < dataLength) {
        partLength = data.charAt(offset);
        continue;
      }
      if (lastData) {
        break;
      }
      data = "";
      dataLength = ""
          .length();
      partLength = '\u0014';
      offset = -1;
      key = 97;
      lastData = true;
    }
    STRINGS = strings;
  }

  public PacketCodec(DataCodec<Message> codec) {
    Parameters.assertNotNull(codec);

    this.codec = codec;
    readSequence = new SequenceNumber();
    writeSequence = new SequenceNumber();
    readBuffer = new ReadingBuffer(BUFFER_SIZE);
    messageBuffer = new ByteArrayOutputStream(BUFFER_SIZE);
    packetBuffer = new ByteArrayOutputStream(BUFFER_SIZE);
    random = new Random();
    readEncryption = Encryption.NULL;
    writeEncryption = Encryption.NULL;
    readMac = Mac.NULL;
    writeMac = Mac.NULL;
    readCompression = Compression.NULL;
    writeCompression = Compression.NULL;
    readBlockLength = MIN_BLOCK_SIZE;
    writeBlockLength = MIN_BLOCK_SIZE;
    computedMac = new byte[readMac.digestLength()];
  }

  /**{@inheritDoc}*/
  @Override
  public Message read(InputStream stream) throws IOException {
    advanceReadSequence();
    readFirstBlock(stream);

    readPayload(readPacketLength(), stream);
    verifyMac();

    return decodeMessage();
  }

  /**{@inheritDoc}*/
  @Override
  public void write(Message message, OutputStream stream) throws IOException {
    advanceWriteSequence();
    encodeMessage(message);
    applyWriteMac();
    encryptAndWrite(stream);
  }

  public void readingEncryption(Encryption encryption) {
    Parameters.assertNotNull(encryption);

    readEncryption = encryption;
    readBlockLength = Math.max(readEncryption.blockLength(), MIN_BLOCK_SIZE);
  }

  public void writingEncryption(Encryption encryption) {
    Parameters.assertNotNull(encryption);

    writeEncryption = encryption;
    writeBlockLength = Math.max(writeEncryption.blockLength(), MIN_BLOCK_SIZE);
  }

  public void readingMac(Mac mac) {
    Parameters.assertNotNull(mac);

    readMac = mac;
    computedMac = new byte[readMac.digestLength()];
  }

  public void writingMac(Mac mac) {
    Parameters.assertNotNull(mac);

    writeMac = mac;
  }

  public void readingCompression(Compression compression) {
    Parameters.assertNotNull(compression);

    readCompression = compression;
  }

  public void writingCompression(Compression compression) {
    Parameters.assertNotNull(compression);

    writeCompression = compression;
  }

  public long readBytes() {
    return readByteCount;
  }

  public long writtenBytes() {
    return writtenByteCount;
  }

  public long readMessages() {
    return readMessageCount;
  }

  public long writtenMessages() {
    return writtenMessageCount;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    return builder.append(STRINGS[12]).append(codec).append(STRINGS[0]).append(readSequence).append(STRINGS[2])
        .append(writeSequence).append(STRINGS[13]).append(readEncryption).append(STRINGS[14]).append(writeEncryption)
        .append(STRINGS[9]).append(readMac).append(STRINGS[4]).append(writeMac).append(STRINGS[15])
        .append(readCompression).append(STRINGS[8]).append(writeCompression).append(STRINGS[11])
        .append(readBlockLength).append(STRINGS[7]).append(writeBlockLength).append(STRINGS[10])
        .append(readByteCount).append(STRINGS[5]).append(writtenByteCount).append(STRINGS[3])
        .append(readMessageCount).append(STRINGS[1]).append(writtenMessageCount).append('}')
        .toString();
  }

  public static class ReadingBuffer {
    private byte buffer[];
    private int position;
    private final ByteArrayInputStream inputView;
    private final ByteArrayOutputStream outputView;

    public ReadingBuffer(int size) {
      this.buffer = new byte[size];
      position = 0;

      inputView = new ByteArrayInputStream(buffer);
      outputView = new ByteArrayOutputStream(buffer);
    }

    public void reset() {
      position = 0;
    }

    public void fill(InputStream stream, int length) throws IOException {
      ensureCapacity(length);
      Streams.readFully(buffer, position, length, stream);

      position += length;
    }

    public byte[] buffer() {
      return buffer;
    }

    public int position() {
      return position;
    }

    public int at(int index) {
      return buffer[index] & 0xff;
    }

    public InputStream asInputStream(int index, int length) {
      inputView.put(buffer, index, length);

      return inputView;
    }

    public OutputStream asOutputStream(int count) {
      outputView.put(buffer, count);

      return outputView;
    }

    private int remaining() {
      return buffer.length - position;
    }

    private void ensureCapacity(int length) {
      if (remaining() < length) {
        int newSize = Math.max(buffer.length * 2, position + length);
        byte newBuffer[] = new byte[newSize];

        buffer = ArrayUtils.copyInto(buffer, 0, newBuffer, 0, position);
      }
    }
  }

  public static class SequenceNumber {
    private final byte valueBytes[] = new byte[4];
    private int value = -1;

    private static final String[] STRINGS;

    static {
      String[] strings = new String[2];
      int count = 0;
      String data = "";
      int dataLength = ""
          .length();
      char partLength = '\b';
      int offset = -1;
      int key = 114;
      while (true) {
        offset++;
        char[] chars = data.substring(offset, offset + partLength).toCharArray();
        int position = 0;
        // XOR each character with the key and a rotating mask
        do {
          int mask;
          switch (position % 7) {
            case 0:
              mask = 45;
              break;
            case 1:
              mask = 59;
              break;
            case 2:
              mask = 4;
              break;
            case 3:
              mask = 8;
              break;
            case 4:
              mask = 42;
              break;
            case 5:
              mask = 23;
              break;
            default:
              mask = 73;
              break;
          }
          chars[position] = (char) (chars[position] ^ (key ^ mask));
          position++;
        } while (position < chars.length);
        strings[count++] = new String(chars).intern();
        offset += partLength;
        if (offset < dataLength) {
          partLength = data.charAt(offset);
          continue;
        }
        break;
      }
      STRINGS = strings;
    }

    public byte[] valueBytes() {
      return valueBytes;
    }

    public int value() {
      return value;
    }

    public void next() {
      value++;
      BigEndianCodec.INSTANCE.writeInt(value, valueBytes, 0);
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      return builder.append(STRINGS[1]).append(Arrays.toString(valueBytes)).append(STRINGS[0]).append(value).append('}').toString();
    }
  }

  public static class InvalidMacException extends IOException {
  }

  private void advanceReadSequence() {
    readSequence.next();
  }

  private void readFirstBlock(InputStream stream) throws IOException {
    readBuffer.reset();
    readBuffer.fill(stream, readBlockLength);
    readEncryption.apply(readBuffer.buffer(), 0, readBlockLength, readBuffer.buffer(), 0);
  }

  private int readPacketLength() throws IOException {
    int length = BigEndianCodec.INSTANCE.readInt(readBuffer.buffer(), 0);
    if (length < 0 || length > 1048575 || LENGTH_FIELD_LENGTH + length < readBlockLength) {
      throw new IOException(String.format(STRINGS[6], length));
    }

    return (LENGTH_FIELD_LENGTH + length) - readBlockLength;
  }

  private void readPayload(int length, InputStream stream) throws IOException {
    readBuffer.fill(stream, length + readMac.digestLength());
    readEncryption.apply(readBuffer.buffer(), readBlockLength, length, readBuffer.buffer(), readBlockLength);
    ArrayUtils.copyInto(readBuffer.buffer(), readBlockLength + length, computedMac);

    readByteCount += readBuffer.position();
    readMessageCount += 1;
  }

  private void verifyMac() throws IOException {
    try {
      readMac.assertMacValid(readSequence.valueBytes(), readBuffer.buffer(), 0, readBuffer.position() - readMac.digestLength(), computedMac);
    } catch (Mac.InvalidMacException e) {
      throw new InvalidMacException();
    }
  }

  private Message decodeMessage() throws IOException {
    int padding = readBuffer.at(4);
    int messageLength = readBuffer.position() - readMac.digestLength() - HEADER_LENGTH - padding;
    if (messageLength < 0) {
      throw new IOException("Invalid padding length: " + padding);
    }
    int decompressedLength = readCompression.apply(readBuffer.buffer(), HEADER_LENGTH, messageLength, readBuffer.asOutputStream(0));

    InputStream inputStream = readBuffer.asInputStream(0, decompressedLength);
    Message message = codec.read(inputStream);
    message.number = readSequence.value();

    return message;
  }

  private void advanceWriteSequence() {
    writeSequence.next();
  }

  private void encodeMessage(Message message) throws IOException {
    message.number = writeSequence.value();
    serializeMessage(message);

    byte padding = generatePadding();

    int length = packetBuffer.position() - HEADER_LENGTH + 1;
    BigEndianCodec.INSTANCE.writeInt(length, packetBuffer.buffer(), 0);
    packetBuffer.buffer()[LENGTH_FIELD_LENGTH] = padding;
  }

  private void applyWriteMac() throws IOException {
    writeMac.apply(writeSequence.valueBytes(), packetBuffer.buffer(), 0, packetBuffer.position(), packetBuffer);
  }

  private void encryptAndWrite(OutputStream stream) throws IOException {
    writeEncryption.apply(packetBuffer.buffer(), 0, packetBuffer.position() - writeMac.digestLength(), packetBuffer.buffer(), 0);
    packetBuffer.writeTo(stream);

    writtenByteCount += packetBuffer.position();
    writtenMessageCount += 1;
  }

  private void serializeMessage(Message message) throws IOException {
    messageBuffer.reset();
    codec.write(message, messageBuffer);

    packetBuffer.position(HEADER_LENGTH);
    writeCompression.apply(messageBuffer.buffer(), 0, messageBuffer.position(), packetBuffer);
  }

  private byte generatePadding() throws IOException {
    int remainder = (packetBuffer.position() + LENGTH_FIELD_LENGTH) % writeBlockLength;
    int paddingLength = remainder > 0 ? MIN_PADDING + writeBlockLength - remainder : MIN_PADDING;

    byte padding[] = new byte[paddingLength];
    random.nextBytes(padding);
    packetBuffer.write(padding);

    return (byte) paddingLength;
  }
}
