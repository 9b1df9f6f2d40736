package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compression;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Encryption;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.BinaryFormat;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

/**
 * NOTE: this class is not thread safe.
 */
public class PacketCodec implements DataCodec<Message> {

    private static final int headerLength = 5;
    private static final int packetLengthSize = 4;
    private static final int minBlockLength = 8;
    private static final int minPaddingLength = 4;
    private static final int maxByteValue = 255;
    private static final int bufferCapacity = 35000;

    private final DataCodec<Message> messageCodec;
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
    private byte[] readMacDigest;

    private volatile long readByteCount;
    private volatile long writtenByteCount;
    private volatile long readMessageCount;
    private volatile long writtenMessageCount;

    private static final int[] LABEL_MASK = {61, 36, 17, 19, 126, 1, 106};
    private static final String[] labels;

    static {
        String[] values = new String[16];
        int count = decode(values, 0, "", 12, 116, LABEL_MASK);
        decode(values, count, "", 20, 12, LABEL_MASK);
        labels = values;
    }

    /**
     * Constructs codec.
     *
     * @param   messageCodec    message codec.
     */
    public PacketCodec(final DataCodec<Message> messageCodec) {
        Parameters.assertNotNull(messageCodec);

        this.messageCodec = messageCodec;
        readSequence = new SequenceNumber();
        writeSequence = new SequenceNumber();
        readBuffer = new ReadingBuffer(bufferCapacity);
        messageBuffer = new ByteArrayOutputStream(bufferCapacity);
        packetBuffer = new ByteArrayOutputStream(bufferCapacity);
        random = new Random();

        readEncryption = Encryption.NULL;
        writeEncryption = Encryption.NULL;
        readMac = Mac.NULL;
        writeMac = Mac.NULL;
        readCompression = Compression.NULL;
        writeCompression = Compression.NULL;

        readBlockLength = minBlockLength;
        writeBlockLength = minBlockLength;
        readMacDigest = new byte[readMac.digestLength()];
    }

    /**
     * Reads message from the specified stream.
     *
     * @param   in              input stream.
     *
     * @return  read message.
     *
     * @throws  IOException     if error occurs.
     */
    @Override
    public Message read(final InputStream in) throws IOException {
        advanceReadSequence();
        fillReadBuffer(in);
        int additional = readPacketLength();
        readPayload(additional, in);
        verifyMac();

        return decodeMessage();
    }

    /**
     * Writes the specified message to the specified stream.
     *
     * @param   message     message to write.
     * @param   out         output stream.
     *
     * @throws  IOException     if error occurs.
     */
    @Override
    public void write(final Message message, final OutputStream out) throws IOException {
        advanceWriteSequence();
        encodeMessage(message);
        computeMac();
        writePacket(out);
    }

    public void readingEncryption(final Encryption encryption) {
        Parameters.assertNotNull(encryption);

        readEncryption = encryption;
        readBlockLength = Math.max(readEncryption.blockLength(), minBlockLength);
    }

    public void writingEncryption(final Encryption encryption) {
        Parameters.assertNotNull(encryption);

        writeEncryption = encryption;
        writeBlockLength = Math.max(writeEncryption.blockLength(), minBlockLength);
    }

    public void readingMac(final Mac mac) {
        Parameters.assertNotNull(mac);

        readMac = mac;
        readMacDigest = new byte[readMac.digestLength()];
    }

    public void writingMac(final Mac mac) {
        Parameters.assertNotNull(mac);

        writeMac = mac;
    }

    public void readingCompression(final Compression compression) {
        Parameters.assertNotNull(compression);

        readCompression = compression;
    }

    public void writingCompression(final Compression compression) {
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
        return labels[2] + messageCodec +
            labels[11] + readSequence +
            labels[7] + writeSequence +
            labels[15] + readEncryption +
            labels[14] + writeEncryption +
            labels[6] + readMac +
            labels[4] + writeMac +
            labels[1] + readCompression +
            labels[13] + writeCompression +
            labels[10] + readBlockLength +
            labels[3] + writeBlockLength +
            labels[0] + readByteCount +
            labels[8] + writtenByteCount +
            labels[5] + readMessageCount +
            labels[12] + writtenMessageCount +
            '}';
    }

    private void advanceReadSequence() {
        readSequence.next();
    }

    private void fillReadBuffer(final InputStream in) throws IOException {
        readBuffer.reset();
        readBuffer.fill(in, readBlockLength);
        readEncryption.apply(readBuffer.buffer(), 0, readBlockLength, readBuffer.buffer(), 0);
    }

    private int readPacketLength() throws IOException {
        int packetLength = BinaryFormat.BIG_ENDIAN.readInt(readBuffer.buffer(), 0);
        if ((packetLength < 0) || (packetLength > 1048575)) {
            throw new IOException(String.format(labels[9], packetLength));
        }

        return (packetLengthSize + packetLength) - readBlockLength;
    }

    private void readPayload(final int additional, final InputStream in) throws IOException {
        readBuffer.fill(in, additional + readMac.digestLength());
        readEncryption.apply(readBuffer.buffer(), readBlockLength, additional, readBuffer.buffer(), readBlockLength);
        ArrayUtils.extract(readBuffer.buffer(), readBlockLength + additional, readMacDigest);
        readByteCount += readBuffer.position();
        readMessageCount++;
    }

    private void verifyMac() throws IOException {
        try {
            readMac.assertMacValid(readSequence.valueBytes(), readBuffer.buffer(),
                0, readBuffer.position() - readMac.digestLength(), readMacDigest);
        } catch (Mac.InvalidMacException e) {
            throw new InvalidMacException();
        }
    }

    private Message decodeMessage() throws IOException {
        int paddingLength = readBuffer.at(packetLengthSize);
        int dataLength = (readBuffer.position() - readMac.digestLength()) - headerLength - paddingLength;
        int messageLength = readCompression.apply(readBuffer.buffer(), headerLength, dataLength, readBuffer.asOutputStream(0));
        InputStream messageStream = readBuffer.asInputStream(0, messageLength);
        Message message = messageCodec.read(messageStream);
        message.number = readSequence.value();

        return message;
    }

    private void advanceWriteSequence() {
        writeSequence.next();
    }

    private void encodeMessage(final Message message) throws IOException {
        message.number = writeSequence.value();
        serializeMessage(message);
        byte paddingLength = writePadding();
        int packetLength = packetBuffer.position() - headerLength + 1;
        BinaryFormat.BIG_ENDIAN.writeInt(packetLength, packetBuffer.buffer(), 0);
        packetBuffer.buffer()[packetLengthSize] = paddingLength;
    }

    private void computeMac() throws IOException {
        writeMac.apply(writeSequence.valueBytes(), packetBuffer.buffer(), 0, packetBuffer.position(), packetBuffer);
    }

    private void writePacket(final OutputStream out) throws IOException {
        writeEncryption.apply(packetBuffer.buffer(), 0, packetBuffer.position() - writeMac.digestLength(), packetBuffer.buffer(), 0);
        packetBuffer.writeTo(out);
        writtenByteCount += packetBuffer.position();
        writtenMessageCount++;
    }

    private void serializeMessage(final Message message) throws IOException {
        messageBuffer.reset();
        messageCodec.write(message, messageBuffer);
        packetBuffer.position(headerLength);
        writeCompression.apply(messageBuffer.buffer(), 0, messageBuffer.position(), packetBuffer);
    }

    private byte writePadding() throws IOException {
        int blockRealignment = (packetBuffer.position() + packetLengthSize) % writeBlockLength;
        int paddingLength = minPaddingLength;
        if (blockRealignment > 0) {
            paddingLength += (writeBlockLength - blockRealignment);
        }

        byte[] padding = new byte[paddingLength];
        random.nextBytes(padding);
        packetBuffer.write(padding);

        return (byte) paddingLength;
    }

    // decodes a string table: chunks separated by their length character, each xored with the key and mask
    private static int decode(final String[] target, int index, final String data, final int firstChunkLength,
                              final int key, final int[] mask) {
        int chunkLength = firstChunkLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= data.length()) {
                return index;
            }
            chunkLength = data.charAt(offset);
        }
    }

    @ApplicationMarker
    public static class InvalidMacException extends IOException {}

    public static class ReadingBuffer {
        private byte[] data;
        private int writePosition;

        private final ByteArrayInputStream input;
        private final ByteArrayOutputStream output;

        public ReadingBuffer(final int capacity) {
            this.data = new byte[capacity];
            this.writePosition = 0;

            this.input = new ByteArrayInputStream(data);
            this.output = new ByteArrayOutputStream(data);
        }

        public void reset() {
            writePosition = 0;
        }

        public void fill(final InputStream in, final int length) throws IOException {
            ensureCapacity(length);
            StreamUtils.readFully(data, writePosition, length, in);
            writePosition += length;
        }

        public byte[] buffer() {
            return data;
        }

        public int position() {
            return writePosition;
        }

        public int at(final int position) {
            int b = data[position];
            if (b >= 0) {
                return b;
            }

            return (b & maxByteValue);
        }

        public InputStream asInputStream(final int offset, final int length) {
            input.put(data, offset, length);
            return input;
        }

        public OutputStream asOutputStream(final int offset) {
            output.put(data, offset);
            return output;
        }

        private int remaining() {
            return data.length - writePosition;
        }

        private void ensureCapacity(final int length) {
            if (remaining() < length) {
                // increasing buffer size on demand
                int newSize = Math.max(data.length * 2, writePosition + length);
                byte[] newBuffer = new byte[newSize];
                data = ArrayUtils.copy(data, 0, newBuffer, 0, writePosition);
            }
        }
    }

    public static class SequenceNumber {
        private final byte[] bytes = new byte[4];
        private int number = -1;

        private static final int[] LABEL_MASK = {89, 115, 93, 91, 34, 84, 41};
        private static final String[] labels;

        static {
            String[] values = new String[2];
            decode(values, 0, "", 27, 89, LABEL_MASK);
            labels = values;
        }

        public byte[] valueBytes() {
            return bytes;
        }

        public int value() {
            return number;
        }

        public void next() {
            number++;
            BinaryFormat.BIG_ENDIAN.writeInt(number, bytes, 0);
        }

        @Override
        public String toString() {
            return labels[0] + Arrays.toString(bytes) +
                labels[1] + number +
                '}';
        }
    }
}
