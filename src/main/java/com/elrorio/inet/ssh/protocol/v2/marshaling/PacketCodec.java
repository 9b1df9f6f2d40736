package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compression;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Encryption;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.BigEndianConverter;
import com.elrorio.util.Parameters;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Arrays;

public class PacketCodec implements DataCodec<Message> {

    private static final int BUFFER_SIZE = 35000;

    private static final int HEADER_SIZE = 5;
    private static final int LENGTH_FIELD_SIZE = 4;
    private static final int MIN_BLOCK_SIZE = 8;
    private static final int INT_SIZE = 4;
    private static final int MAX_PADDING_LENGTH = 255;
    private static final int MAX_PACKET_LENGTH = 1048575;

    private final DataCodec<Message> messageCodec;
    private final SequenceNumber readSequence;
    private final SequenceNumber writeSequence;
    private final ReadingBuffer readBuffer;
    private final ByteArrayOutputStream serializeBuffer;
    private final ByteArrayOutputStream writeBuffer;
    private final SecureRandom random;

    private Encryption readEncryption;
    private Encryption writeEncryption;
    private Mac readMac;
    private Mac writeMac;
    private Compression readCompression;
    private Compression writeCompression;
    private int readBlockLength;
    private int writeBlockLength;
    private byte[] receivedMac;

    private volatile long readByteCount;
    private volatile long writtenByteCount;
    private volatile long readMessageCount;
    private volatile long writtenMessageCount;

    private static final String[] messages;

    // String table decoded at class load, in two parts with different keys
    static {
        String[] decoded = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\r';
        int offset = -1;
        int key = 104;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
            } else if (!secondPart) {
                secondPart = true;
                encoded = "";
                encodedLength = encoded.length();
                chunkLength = '=';
                offset = -1;
                key = 37;
            } else {
                break;
            }
        }
        messages = decoded;
    }

    public PacketCodec(DataCodec<Message> messageCodec) {
        Parameters.assertNotNull(messageCodec);

        this.messageCodec = messageCodec;
        readSequence = new SequenceNumber();
        writeSequence = new SequenceNumber();
        readBuffer = new ReadingBuffer(BUFFER_SIZE);
        serializeBuffer = new ByteArrayOutputStream(BUFFER_SIZE);
        writeBuffer = new ByteArrayOutputStream(BUFFER_SIZE);
        random = new SecureRandom();
        readEncryption = Encryption.NULL;
        writeEncryption = Encryption.NULL;
        readMac = Mac.NULL;
        writeMac = Mac.NULL;
        readCompression = Compression.NULL;
        writeCompression = Compression.NULL;
        readBlockLength = MIN_BLOCK_SIZE;
        writeBlockLength = MIN_BLOCK_SIZE;
        receivedMac = new byte[readMac.digestLength()];
    }

    @Override
    public Message read(final InputStream source) throws IOException {
        advanceReadSequence();
        readEncryptedBlock(source);
        int remainingLength = readPacketLength();
        readPayload(remainingLength, source);
        verifyMac();
        return decodeMessage();
    }

    @Override
    public void write(final Message message, final OutputStream destination) throws IOException {
        advanceWriteSequence();
        encodeMessage(message);
        writeMac();
        writePacket(destination);
    }

    public void readingEncryption(Encryption encryption) {
        Parameters.assertNotNull(encryption);

        this.readEncryption = encryption;
        readBlockLength = Math.max(encryption.blockLength(), MIN_BLOCK_SIZE);
    }

    public void writingEncryption(Encryption encryption) {
        Parameters.assertNotNull(encryption);

        this.writeEncryption = encryption;
        writeBlockLength = Math.max(encryption.blockLength(), MIN_BLOCK_SIZE);
    }

    public void readingMac(Mac mac) {
        Parameters.assertNotNull(mac);

        this.readMac = mac;
        this.receivedMac = new byte[readMac.digestLength()];
    }

    public void writingMac(Mac mac) {
        Parameters.assertNotNull(mac);

        this.writeMac = mac;
    }

    public void readingCompression(Compression compression) {
        Parameters.assertNotNull(compression);

        this.readCompression = compression;
    }

    public void writingCompression(Compression compression) {
        Parameters.assertNotNull(compression);

        this.writeCompression = compression;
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
        return messages[11] + messageCodec + messages[7] + readSequence + messages[4] + writeSequence + messages[15]
                + readEncryption + messages[5] + writeEncryption + messages[0] + readMac + messages[6] + writeMac +
                messages[3] + readCompression + messages[1] + this.writeCompression + messages[2] + readBlockLength +
                messages[12] + writeBlockLength + messages[8] + readByteCount + messages[10] + writtenByteCount +
                messages[13] + readMessageCount + messages[9] + writtenMessageCount + '}';
    }

    private void advanceReadSequence() {
        readSequence.next();
    }

    private void readEncryptedBlock(final InputStream in) throws IOException {
        readBuffer.reset();
        readBuffer.fill(in, readBlockLength);
        readEncryption.apply(readBuffer.buffer(), 0, readBlockLength, readBuffer.buffer(), 0);
    }

    private int readPacketLength() throws IOException {
        int decryptedLength = BigEndianConverter.INSTANCE.readInt(readBuffer.buffer(), 0);
        if (decryptedLength < 0 || decryptedLength > MAX_PACKET_LENGTH) {
            throw new IOException(String.format(messages[14], decryptedLength));
        }
        return LENGTH_FIELD_SIZE + decryptedLength - readBlockLength;
    }

    private void readPayload(final int remainingLength, final InputStream in) throws IOException {
        readBuffer.fill(in, remainingLength + readMac.digestLength());
        readEncryption.apply(readBuffer.buffer(), readBlockLength, remainingLength, readBuffer.buffer(), readBlockLength);
        ArrayUtils.copy(readBuffer.buffer(), readBlockLength + remainingLength, receivedMac);
        readByteCount += readBuffer.position();
        readMessageCount++;
    }

    private void verifyMac() throws IOException {
        try {
            readMac.assertMacValid(
                readSequence.valueBytes(),
                readBuffer.buffer(),
                0,
                readBuffer.position() - readMac.digestLength(),
                receivedMac
            );
        } catch (Mac.InvalidMacException e) {
            throw new InvalidMacException();
        }
    }

    private Message decodeMessage() throws IOException {
        int paddingLength = readBuffer.at(LENGTH_FIELD_SIZE);
        int payloadLength = readBuffer.position() - readMac.digestLength() - HEADER_SIZE - paddingLength;
        int decompressedLength = readCompression.apply(readBuffer.buffer(), HEADER_SIZE, payloadLength, readBuffer.asOutputStream(0));
        InputStream decompressed = readBuffer.asInputStream(0, decompressedLength);
        Message format = messageCodec.read(decompressed);
        format.number = readSequence.value();
        return format;
    }

    private void advanceWriteSequence() {
        writeSequence.next();
    }

    private void encodeMessage(Message message) throws IOException {
        message.number = writeSequence.value();
        serializeMessage(message);
        byte paddingLength = generatePadding();
        int packetPayloadLength = writeBuffer.position() - HEADER_SIZE + 1;
        BigEndianConverter.INSTANCE.writeInt(packetPayloadLength, writeBuffer.buffer(), 0);
        writeBuffer.buffer()[LENGTH_FIELD_SIZE] = paddingLength;
    }

    private void writeMac() throws IOException {
        writeMac.apply(writeSequence.valueBytes(), writeBuffer.buffer(), 0, writeBuffer.position(), writeBuffer);
    }

    private void writePacket(OutputStream out) throws IOException {
        writeEncryption.apply(writeBuffer.buffer(), 0, writeBuffer.position() - writeMac.digestLength(), writeBuffer.buffer(), 0);
        writeBuffer.writeTo(out);
        writtenByteCount += writeBuffer.position();
        writtenMessageCount++;
    }

    private void serializeMessage(Message message) throws IOException {
        serializeBuffer.reset();
        messageCodec.write(message, serializeBuffer);
        writeBuffer.position(HEADER_SIZE);
        writeCompression.apply(serializeBuffer.buffer(), 0, serializeBuffer.position(), writeBuffer);
    }

    private byte generatePadding() throws IOException {
        int paddingLength;
        int paddingRemainder = (writeBuffer.position() + LENGTH_FIELD_SIZE) % writeBlockLength;
        if (paddingRemainder > 0) {
            paddingLength = writeBlockLength + LENGTH_FIELD_SIZE - paddingRemainder;
        } else {
            paddingLength = LENGTH_FIELD_SIZE;
        }
        byte[] padding = new byte[paddingLength];
        random.nextBytes(padding);
        writeBuffer.write(padding);
        return (byte) padding.length;
    }

    public static class SequenceNumber {

        private final byte[] bytes;
        private int number;

        private static final String[] messages;

        // String table decoded at class load
        static {
            String[] decoded = new String[2];
            int count = 0;
            String encoded = "";
            int encodedLength = encoded.length();
            char chunkLength = '\u001b';
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 44;
                            break;
                        case 1:
                            mask = 61;
                            break;
                        case 2:
                            mask = 60;
                            break;
                        case 3:
                            mask = 11;
                            break;
                        case 4:
                            mask = 74;
                            break;
                        case 5:
                            mask = 5;
                            break;
                        default:
                            mask = 126;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (127 ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                if ((offset += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(offset);
                } else {
                    break;
                }
            }
            messages = decoded;
        }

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
            number++;
            BigEndianConverter.INSTANCE.writeInt(number, bytes, 0);
        }

        @Override
        public String toString() {
            return messages[0] + Arrays.toString(bytes) +
                    messages[1] + number + '}';
        }
    }

    public static class ReadingBuffer {

        private byte[] data;
        private int position;
        private final ByteArrayInputStream input;
        private final ByteArrayOutputStream output;

        public ReadingBuffer(final int initialSize) {
            data = new byte[initialSize];
            position = 0;
            input = new ByteArrayInputStream(this.data);
            output = new ByteArrayOutputStream(this.data);
        }

        public void reset() {
            position = 0;
        }

        public void fill(final InputStream source, final int length) throws IOException {
            ensureCapacity(length);
            StreamUtils.readFully(data, position, length, source);
            position += length;
        }

        public byte[] buffer() {
            return data;
        }

        public int position() {
            return position;
        }

        public int at(int pos) {
            return data[pos] & 0xFF;
        }

        public InputStream asInputStream(int offset, int length) {
            input.put(data, offset, length);
            return input;
        }

        public OutputStream asOutputStream(int offset) {
            output.put(data, offset);
            return output;
        }

        private int remaining() {
            return data.length - position;
        }

        private void ensureCapacity(int requiredAdditional) {
            if (remaining() < requiredAdditional) {
                int newCapacity = Math.max(data.length * 2, position + requiredAdditional);
                byte[] expandedBuffer = new byte[newCapacity];
                data = ArrayUtils.copy(data, 0, expandedBuffer, 0, position);
            }
        }
    }

    @ApplicationMarker
    public static class InvalidMacException extends IOException {
    }
}
