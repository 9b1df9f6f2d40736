package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compression;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Encryption;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac$InvalidMacException;
import com.elrorio.util.ByteArrays;
import com.elrorio.util.ByteOrder;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.Codec;
import com.elrorio.util.serial.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * This implementation of <code>Codec&lt;Message&gt;</code> reads and writes messages in the SSH Version 2 packet format.
 *
 * This class is not thread-safe since it maintains internal streams that are used for reading/writing messages.
 */
public class PacketCodec implements Codec<Message> {

    private static final int PACKET_HEADER_LENGTH = 5;
    private static final int LENGTH_FIELD_SIZE = 4;

    private static final int MIN_BLOCK_SIZE = 8;
    private static final int MIN_PADDING_LENGTH = 4;
    private static final int MAX_PADDING_LENGTH = 255;

    private static final int MAX_MSG_SIZE = 0xFFFFF;

    private static final int BUFFER_SIZE = 35000;

    private final Codec<Message> messageCodec;        // Used to read and write a message.

    private final PacketCodec$SequenceNumber readSequence;        // Used to number the messages, and to generate the MAC.
    private final PacketCodec$SequenceNumber writeSequence;       // Used to number the messages, and to generate the MAC.

    private final PacketCodec$ReadingBuffer readingBuffer;      // Used to read an entire packet (length-excluded) from the input.
    private final Settings messageBuffer;
    private final Settings packetBuffer;

    private final Random random;

    private Encryption readingEncryption;
    private Encryption writingEncryption;
    private Mac readingMac;
    private Mac writingMac;
    private Compression readingCompression;
    private Compression writingCompression;

    private int readBlockSize;
    private int writeBlockSize;
    private byte[] readMacBuffer;

    private volatile long readByteCount;
    private volatile long writtenByteCount;

    private volatile long readMessageCount;
    private volatile long writtenMessageCount;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[16];
        int count = decodeStrings("", '=', 41, strings, 0);
        decodeStrings("", '\u0012', 90, strings, count);
        STRINGS = strings;
    }

    /**
     * Constructor for <code>PacketCodec</code>.
     *
     * @param messageCodec codec for serializing and deserializing messages contained in a packet.
     */
    public PacketCodec(Codec<Message> messageCodec) {
        Preconditions.checkNotNull(messageCodec);

        this.messageCodec = messageCodec;

        readSequence = new PacketCodec$SequenceNumber();
        writeSequence = new PacketCodec$SequenceNumber();

        readingBuffer = new PacketCodec$ReadingBuffer(BUFFER_SIZE);

        messageBuffer = new Settings(BUFFER_SIZE);
        packetBuffer = new Settings(BUFFER_SIZE);

        random = new Random();

        readingEncryption = Encryption.NULL;
        writingEncryption = Encryption.NULL;

        readingMac = Mac.NULL;
        writingMac = Mac.NULL;

        readingCompression = Compression.NULL;
        writingCompression = Compression.NULL;

        readBlockSize = MIN_BLOCK_SIZE;
        writeBlockSize = MIN_BLOCK_SIZE;

        readMacBuffer = new byte[readingMac.digestLength()];

        if (Preconditions.getFlags() == null) {
            MessageCodec.setStringTable(new String[4]);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @throws PacketCodec$InvalidMacException if a MAC verification error occurs
     */
    @Override
    public Message read(InputStream in) throws IOException {
        advanceReadSequence();

        readAndDecryptHeader(in);

        int packetLength = readPacketLength();

        readPayload(packetLength, in);

        verifyMac();

        return decodeMessage();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(Message message, OutputStream out) throws IOException {
        advanceWriteSequence();

        encodeMessage(message);

        computeWriteMac();

        encryptAndWrite(out);
    }

    /**
     * Sets the reading encryption algorithm, also resets the block size for reading.
     */
    public void readingEncryption(Encryption en) {
        Preconditions.checkNotNull(en);

        this.readingEncryption = en;
        this.readBlockSize = Math.max(readingEncryption.blockLength(), MIN_BLOCK_SIZE);
    }

    /**
     * Sets the writing encryption algorithm, also resets the block size for writing.
     */
    public void writingEncryption(Encryption en) {
        Preconditions.checkNotNull(en);

        this.writingEncryption = en;
        this.writeBlockSize = Math.max(writingEncryption.blockLength(), MIN_BLOCK_SIZE);
    }

    /**
     * Sets the reading MAC algorithm, also resets the size of the buffer used to store the MAC.
     */
    public void readingMac(Mac mac) {
        Preconditions.checkNotNull(mac);

        this.readingMac = mac;
        this.readMacBuffer = new byte[readingMac.digestLength()];
    }

    /**
     * Sets the writing MAC algorithm.
     */
    public void writingMac(Mac mac) {
        Preconditions.checkNotNull(mac);

        this.writingMac = mac;
    }

    /**
     * Sets the reading compression algorithm.
     */
    public void readingCompression(Compression comp) {
        Preconditions.checkNotNull(comp);

        this.readingCompression = comp;
    }

    /**
     * Sets the writing compression algorithm.
     */
    public void writingCompression(Compression comp) {
        Preconditions.checkNotNull(comp);

        this.writingCompression = comp;
    }

    /**
     * Returns the total number of bytes read from the input since this codec was created.
     */
    public long readBytes() {
        return readByteCount;
    }

    /**
     * Returns the total number of bytes written to the output since this codec was created.
     */
    public long writtenBytes() {
        return writtenByteCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        String[] flags = MessageCodec.getStringTable();

        String result = new StringBuilder()
                .append(STRINGS[10]).append(messageCodec)
                .append(STRINGS[1]).append(readSequence)
                .append(STRINGS[11]).append(writeSequence)
                .append(STRINGS[9]).append(readingEncryption)
                .append(STRINGS[6]).append(writingEncryption)
                .append(STRINGS[4]).append(readingMac)
                .append(STRINGS[12]).append(writingMac)
                .append(STRINGS[7]).append(readingCompression)
                .append(STRINGS[2]).append(writingCompression)
                .append(STRINGS[8]).append(readBlockSize)
                .append(STRINGS[13]).append(writeBlockSize)
                .append(STRINGS[15]).append(readByteCount)
                .append(STRINGS[5]).append(writtenByteCount)
                .append(STRINGS[3]).append(readMessageCount)
                .append(STRINGS[14]).append(writtenMessageCount)
                .append('}')
                .toString();

        if (flags != null) {
            Preconditions.setFlags(new int[5]);
        }

        return result;
    }

    /**
     * Returns the total number of messages decoded from the input since this codec was created.
     */
    public long readMessages() {
        return readMessageCount;
    }

    /**
     * Returns the total number of messages written to the output since this codec was created.
     */
    public long writtenMessages() {
        return writtenMessageCount;
    }

    /**
     * Advances the read sequence number.
     */
    private void advanceReadSequence() {
        readSequence.next();
    }

    /**
     * Reads and decrypts the packet header.
     */
    private void readAndDecryptHeader(InputStream in) throws IOException {
        readingBuffer.reset();
        readingBuffer.fill(in, readBlockSize);
        readingEncryption.apply(readingBuffer.buffer(), 0, readBlockSize, readingBuffer.buffer(), 0);
    }

    /**
     * Reads the packet length from the packet header and returns sanity checked value.
     */
    private int readPacketLength() throws IOException {
        int packetLength = ByteOrder.BIG_ENDIAN.getInt(readingBuffer.buffer(), 0);

        if (packetLength < 0) {
            throw new IOException(String.format(STRINGS[0], packetLength));
        }

        if ((packetLength > MAX_MSG_SIZE)) {
            throw new IOException(String.format(STRINGS[0], packetLength));
        }

        if (LENGTH_FIELD_SIZE + packetLength < readBlockSize) {
            throw new IOException(String.format(STRINGS[0], packetLength));
        }

        return (LENGTH_FIELD_SIZE + packetLength) - readBlockSize;
    }

    /**
     * Reads the packet payload (encrypted) and stores decrypted data.
     */
    private void readPayload(int packetLength, InputStream in) throws IOException {
        readingBuffer.fill(in, packetLength + readingMac.digestLength());
        readingEncryption.apply(readingBuffer.buffer(), readBlockSize, packetLength, readingBuffer.buffer(), readBlockSize);
        ByteArrays.copyInto(readingBuffer.buffer(), readBlockSize + packetLength, readMacBuffer);

        readByteCount += readingBuffer.position();
        readMessageCount++;
    }

    /**
     * Verifies MAC.
     *
     * @throws PacketCodec$InvalidMacException if a MAC verification error occurs
     */
    private void verifyMac() throws IOException {
        try {
            readingMac.assertMacValid(readSequence.valueBytes(), readingBuffer.buffer(), 0, readingBuffer.position() - readingMac.digestLength(), readMacBuffer);
        } catch (Mac$InvalidMacException ex) {
            throw new PacketCodec$InvalidMacException();
        }
    }

    /**
     * Decompresses payload and deserializes message.
     */
    private Message decodeMessage() throws IOException {
        int paddingLength = readingBuffer.at(LENGTH_FIELD_SIZE);
        int uncompressedSize = ((readingBuffer.position() - readingMac.digestLength()) - PACKET_HEADER_LENGTH) - paddingLength;
        int compressedSize = readingCompression.apply(readingBuffer.buffer(), PACKET_HEADER_LENGTH, uncompressedSize, readingBuffer.asOutputStream(0));
        InputStream uncompressedIn = readingBuffer.asInputStream(0, compressedSize);
        Message message = messageCodec.read(uncompressedIn);
        message.number = readSequence.value();

        return message;
    }

    /**
     * Advances the write sequence number.
     */
    private void advanceWriteSequence() {
        writeSequence.next();
    }

    /**
     * Serializes (with compression) and pads the message.
     */
    private void encodeMessage(Message message) throws IOException {
        message.number = writeSequence.value();
        serializeMessage(message);
        byte paddingLength = generatePadding();
        int packetLength = packetBuffer.size() - PACKET_HEADER_LENGTH + 1;
        ByteOrder.BIG_ENDIAN.putInt(packetLength, packetBuffer.array(), 0);
        packetBuffer.array()[LENGTH_FIELD_SIZE] = paddingLength;
    }

    /**
     * Computes MAC and appends it to the message.
     */
    private void computeWriteMac() throws IOException {
        writingMac.apply(writeSequence.valueBytes(), packetBuffer.array(), 0, packetBuffer.size(), packetBuffer);
    }

    /**
     * Encrypts and writes the message.
     */
    private void encryptAndWrite(OutputStream out) throws IOException {
        writingEncryption.apply(packetBuffer.array(), 0, packetBuffer.size() - writingMac.digestLength(), packetBuffer.array(), 0);
        packetBuffer.writeTo(out);

        writtenByteCount += packetBuffer.size();
        writtenMessageCount++;
    }

    /**
     * Serializes and compresses message, and writes it into {@link #packetBuffer}.
     */
    private void serializeMessage(Message message) throws IOException {
        messageBuffer.reset();
        messageCodec.write(message, messageBuffer);
        packetBuffer.position(LENGTH_FIELD_SIZE + 1);
        writingCompression.apply(messageBuffer.array(), 0, messageBuffer.size(), packetBuffer);
    }

    private byte generatePadding() throws IOException {
        String[] flags = MessageCodec.getStringTable();
        int paddingLength;

        int blockModulus = (packetBuffer.size() + LENGTH_FIELD_SIZE) % writeBlockSize;
        if (flags == null) {
            if (blockModulus > 0) {
                paddingLength = (writeBlockSize + MIN_PADDING_LENGTH) - blockModulus;
            } else {
                paddingLength = MIN_PADDING_LENGTH;
            }
        } else {
            paddingLength = blockModulus;
        }

        byte[] padding = new byte[paddingLength];
        random.nextBytes(padding);
        packetBuffer.write(padding);

        return (byte) paddingLength;
    }

    /**
     * Decodes length-prefixed chunks of {@code data} into {@code target}, starting at index {@code count}.
     * Returns the index following the last decoded string.
     */
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int count) {
        int chunkLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            }
            target[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= data.length()) {
                return count;
            }
            chunkLength = data.charAt(pos);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 115;
            case 1:
                return 8;
            case 2:
                return 108;
            case 3:
                return 71;
            case 4:
                return 98;
            case 5:
                return 111;
            default:
                return 67;
        }
    }
}
