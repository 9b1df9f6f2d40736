package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compression;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Encryption;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac;
import com.elrorio.util.Parameters;
import com.elrorio.util.HexUtil;
import com.elrorio.util.IntCodecs;
import com.elrorio.util.IoUtils;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

public class PacketCodec implements DataCodec<Message> {
    private static final int HEADER_SIZE = 5;
    private static final int LENGTH_FIELD_SIZE = 4;
    private static final int MIN_BLOCK_LENGTH = 8;
    private static final int PADDING_MIN = 4;
    private static final int MAX_BYTE_VALUE = 255;
    private static final int BUFFER_SIZE = 35000;

    private final DataCodec<Message> payloadCodec;
    private final SequenceNumber readSequence;
    private final SequenceNumber writeSequence;
    private final ReadingBuffer readBuffer;
    private final ByteArrayOutputStream payloadBuffer;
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

    public PacketCodec(DataCodec<Message> payloadCodec) {
        super();
        Parameters.assertNotNull(payloadCodec);

        this.payloadCodec = payloadCodec;
        readSequence = new SequenceNumber();
        writeSequence = new SequenceNumber();
        readBuffer = new ReadingBuffer(BUFFER_SIZE);
        payloadBuffer = new ByteArrayOutputStream(BUFFER_SIZE);
        packetBuffer = new ByteArrayOutputStream(BUFFER_SIZE);
        random = new Random();

        readEncryption = Encryption.NULL;
        writeEncryption = Encryption.NULL;
        readMac = Mac.NULL;
        writeMac = Mac.NULL;
        readCompression = Compression.NULL;
        writeCompression = Compression.NULL;
        readBlockLength = MIN_BLOCK_LENGTH;
        writeBlockLength = MIN_BLOCK_LENGTH;
        readMacDigest = new byte[readMac.digestLength()];
        if (Parameters.getFlag()) {
            MessageCodec.setFlags(new String[2]);
        }
    }

    @Override
    public Message read(InputStream source) throws IOException {
        advanceReadSequence();
        fillReadBuffer(source);

        int packetLength = readPacketLength();
        readPacketBody(packetLength, source);
        verifyMac();

        return parsePayload();
    }

    @Override
    public void write(Message message, OutputStream destination) throws IOException {
        advanceWriteSequence();
        encodePacket(message);
        computeMac();
        writePacket(destination);
    }

    public void readingEncryption(Encryption encryption) {
        Parameters.assertNotNull(encryption);

        readEncryption = encryption;
        readBlockLength = Math.max(readEncryption.blockLength(), MIN_BLOCK_LENGTH);
    }

    public void writingEncryption(Encryption encryption) {
        Parameters.assertNotNull(encryption);

        writeEncryption = encryption;
        writeBlockLength = Math.max(writeEncryption.blockLength(), MIN_BLOCK_LENGTH);
    }

    public void readingMac(Mac mac) {
        Parameters.assertNotNull(mac);

        readMac = mac;
        readMacDigest = new byte[readMac.digestLength()];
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
        String[] flags = MessageCodec.getFlags();
        StringBuilder sb = new StringBuilder();
        sb.append(labels[14])
          .append(payloadCodec)
          .append(labels[5])
          .append(readSequence)
          .append(labels[15])
          .append(writeSequence)
          .append(labels[10])
          .append(readEncryption)
          .append(labels[6])
          .append(writeEncryption)
          .append(labels[13])
          .append(readMac)
          .append(labels[7])
          .append(writeMac)
          .append(labels[1])
          .append(readCompression)
          .append(labels[12])
          .append(writeCompression)
          .append(labels[3])
          .append(readBlockLength)
          .append(labels[2])
          .append(writeBlockLength)
          .append(labels[9])
          .append(readByteCount)
          .append(labels[4])
          .append(writtenByteCount)
          .append(labels[0])
          .append(readMessageCount)
          .append(labels[11])
          .append(writtenMessageCount)
          .append('}');

        String s = sb.toString();

        if (flags == null) {
            Parameters.setFlag(!Parameters.getFlag());
        }

        return s;
    }

    private void advanceReadSequence() {
        readSequence.next();
    }

    private void fillReadBuffer(InputStream source) throws IOException {
        readBuffer.reset();
        readBuffer.fill(source, readBlockLength);
        readEncryption.apply(
                readBuffer.buffer(), 0, readBlockLength,
                readBuffer.buffer(), 0
        );
    }

    private int readPacketLength() throws IOException {
        int packetLength = IntCodecs.codec.readInt(readBuffer.buffer(), 0);
        try {
            if (packetLength < 0 || packetLength > 1048575) {
                throw new IOException(String.format(labels[8], packetLength));
            }
        } catch (IOException e) {
            throw e;
        }
        return LENGTH_FIELD_SIZE + packetLength - readBlockLength;
    }

    private void readPacketBody(int packetLength, InputStream source) throws IOException {
        readBuffer.fill(source, packetLength + readMac.digestLength());
        readEncryption.apply(
                readBuffer.buffer(), readBlockLength, packetLength,
                readBuffer.buffer(), readBlockLength
        );
        HexUtil.copyInto(
                readBuffer.buffer(), readBlockLength + packetLength,
                readMacDigest
        );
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
                    readMacDigest
            );
        } catch (Mac.InvalidMacException e) {
            throw new InvalidMacException();
        }
    }

    private Message parsePayload() throws IOException {
        int paddingLength = readBuffer.at(LENGTH_FIELD_SIZE);
        int payloadLength = readBuffer.position() -
                readMac.digestLength() -
                HEADER_SIZE -
                paddingLength;

        int uncompressedLength = readCompression.apply(
                readBuffer.buffer(),
                HEADER_SIZE,
                payloadLength,
                readBuffer.asOutputStream(0)
        );
        InputStream payloadStream = readBuffer.asInputStream(0, uncompressedLength);

        Message message = payloadCodec.read(payloadStream);
        message.number = readSequence.value();

        return message;
    }

    private void advanceWriteSequence() {
        writeSequence.next();
    }

    private void encodePacket(Message message) throws IOException {
        message.number = writeSequence.value();

        serializePayload(message);

        byte paddingLength = generatePadding();

        int packetLengthValue = packetBuffer.position() - HEADER_SIZE + 1;

        IntCodecs.codec.writeInt(packetLengthValue, packetBuffer.buffer(), 0);

        packetBuffer.buffer()[LENGTH_FIELD_SIZE] = paddingLength;
    }

    private void computeMac() throws IOException {
        writeMac.apply(
                writeSequence.valueBytes(),
                packetBuffer.buffer(),
                0,
                packetBuffer.position(),
                packetBuffer
        );
    }

    private void writePacket(OutputStream destination) throws IOException {
        writeEncryption.apply(
                packetBuffer.buffer(), 0, packetBuffer.position() - writeMac.digestLength(),
                packetBuffer.buffer(), 0
        );
        packetBuffer.writeTo(destination);
        writtenByteCount += packetBuffer.position();
        writtenMessageCount++;
    }

    private void serializePayload(Message message) throws IOException {
        payloadBuffer.reset();
        payloadCodec.write(message, payloadBuffer);
        packetBuffer.position(HEADER_SIZE);
        writeCompression.apply(
                payloadBuffer.buffer(), 0, payloadBuffer.position(),
                packetBuffer
        );
    }

    private byte generatePadding() throws IOException {
        int currentLength = packetBuffer.position();
        int remainder = (currentLength + LENGTH_FIELD_SIZE) % writeBlockLength;
        int paddingLength = PADDING_MIN;

        if (remainder > 0) {
            paddingLength += writeBlockLength - remainder;
        }

        byte[] padding = new byte[paddingLength];
        random.nextBytes(padding);
        packetBuffer.write(padding);

        return (byte)(paddingLength & 0xFF);
    }

    public static class SequenceNumber {
        private final byte[] bytes;
        private int value;
        private static final String[] fieldLabels;

        // Decodes the label strings used by toString().
        static {
            String[] decoded = new String[2];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char segmentLength = '\u001b';
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 62;
                            break;
                        case 1:
                            mask = 118;
                            break;
                        case 2:
                            mask = 90;
                            break;
                        case 3:
                            mask = 100;
                            break;
                        case 4:
                            mask = 58;
                            break;
                        case 5:
                            mask = 110;
                            break;
                        default:
                            mask = 122;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (96 ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((offset += segmentLength) < encodedLength) {
                    segmentLength = encoded.charAt(offset);
                    continue;
                }
                break;
            }
            fieldLabels = decoded;
        }

        public SequenceNumber() {
            super();
            bytes = new byte[4];
            value = -1;
        }

        public byte[] valueBytes() {
            return bytes;
        }

        public int value() {
            return value;
        }

        public void next() {
            value++;
            IntCodecs.codec.writeInt(value, bytes, 0);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(fieldLabels[0])
                    .append(Arrays.toString(bytes))
                    .append(fieldLabels[1])
                    .append(value)
                    .append('}');

            return sb.toString();
        }
    }

    public static class ReadingBuffer {
        private byte[] bytes;
        private int position;
        private final ByteArrayInputStream inputView;
        private final ByteArrayOutputStream outputView;

        public ReadingBuffer(int size) {
            super();
            bytes = new byte[size];
            position = 0;
            inputView = new ByteArrayInputStream(bytes);
            outputView = new ByteArrayOutputStream(bytes);
        }

        public void reset() {
            position = 0;
        }

        public void fill(InputStream source, int length) throws IOException {
            ensureCapacity(length);
            IoUtils.readFully(bytes, position, length, source);
            position += length;
        }

        public byte[] buffer() {
            return bytes;
        }

        public int position() {
            return position;
        }

        public int at(int index) {
            return bytes[index] & 0xFF;
        }

        public InputStream asInputStream(int offset, int length) {
            inputView.put(bytes, offset, length);
            return inputView;
        }

        public OutputStream asOutputStream(int offset) {
            outputView.put(bytes, offset);
            return outputView;
        }

        private int available() {
            return bytes.length - position;
        }

        private void ensureCapacity(int length) {
            if (available() < length) {
                int newLength = Math.max(bytes.length * 2, position + length);
                bytes = HexUtil.copyBytes(bytes, 0, new byte[newLength], 0, position);
            }
        }
    }

    @ClassMarker
    public static class InvalidMacException extends IOException {}

    private static final String[] labels;

    // Decodes the label strings used by toString() and the length error message.
    static {
        String[] decoded = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u000f';
        int offset = -1;
        int key = 25;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u001a';
            offset = -1;
            key = 11;
            secondPart = true;
        }
        labels = decoded;
    }
}
