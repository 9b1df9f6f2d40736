package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compression;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Encryption;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac$InvalidMacException;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.ByteArrayBuilder;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ByteArrays;
import com.elrorio.util.BigEndianCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;

public class PacketCodec implements Codec<Message> {

    private static final int HEADER_LENGTH = 5;
    private static final int LENGTH_FIELD_SIZE = 4;
    private static final int MIN_BLOCK_SIZE = 8;
    private static final int LENGTH_PREFIX_SIZE = 4;
    private static final int MAX_BYTE_VALUE = 255;
    private static final int BUFFER_SIZE = 35000; // initial size of buffer
    private final Codec<Message> messageCodec;
    private final PacketCodec$SequenceNumber readSequence;
    private final PacketCodec$SequenceNumber writeSequence;
    private final PacketCodec$ReadingBuffer readBuffer;
    private final ByteArrayBuilder serializeBuffer;
    private final ByteArrayBuilder outputBuffer;
    private final Random random;
    private Encryption readingEncryption;
    private Encryption writingEncryption;
    private Mac readingMac;
    private Mac writingMac;
    private Compression readingCompression;
    private Compression writingCompression;
    private int readBlockSize;
    private int writeBlockSize;
    private byte[] receivedMac;
    private volatile long readByteCount;
    private volatile long writtenByteCount;
    private volatile long readMessageCount;
    private volatile long writtenMessageCount;
    private static final String[] strings;

    static {
        String[] values = new String[16];
        int index = 0;
        String encoded = "";
        int state = -1;
        while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            for (int position = 0; length > position; position++) {
                char ch = chars[position];
                int key;
                switch (position % 5) {
                    case 0:
                        key = 112;
                        break;
                    case 1:
                        key = 15;
                        break;
                    case 2:
                        key = 7;
                        break;
                    case 3:
                        key = 123;
                        break;
                    default:
                        key = 52;
                        break;
                }
                chars[position] = (char) (ch ^ key);
            }
            String decoded = new String(chars).intern();
            switch (current) {
                case 0:
                    values[index] = decoded;
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue;
                case 1:
                    values[index] = decoded;
                    index = 3;
                    encoded = "";
                    state = 2;
                    continue;
                case 2:
                    values[index] = decoded;
                    index = 4;
                    encoded = "";
                    state = 3;
                    continue;
                case 3:
                    values[index] = decoded;
                    index = 5;
                    encoded = "";
                    state = 4;
                    continue;
                case 4:
                    values[index] = decoded;
                    index = 6;
                    encoded = "";
                    state = 5;
                    continue;
                case 5:
                    values[index] = decoded;
                    index = 7;
                    encoded = "";
                    state = 6;
                    continue;
                case 6:
                    values[index] = decoded;
                    index = 8;
                    encoded = "";
                    state = 7;
                    continue;
                case 7:
                    values[index] = decoded;
                    index = 9;
                    encoded = "";
                    state = 8;
                    continue;
                case 8:
                    values[index] = decoded;
                    index = 10;
                    encoded = "";
                    state = 9;
                    continue;
                case 9:
                    values[index] = decoded;
                    index = 11;
                    encoded = "";
                    state = 10;
                    continue;
                case 10:
                    values[index] = decoded;
                    index = 12;
                    encoded = "";
                    state = 11;
                    continue;
                case 11:
                    values[index] = decoded;
                    index = 13;
                    encoded = "";
                    state = 12;
                    continue;
                case 12:
                    values[index] = decoded;
                    index = 14;
                    encoded = "";
                    state = 13;
                    continue;
                case 13:
                    values[index] = decoded;
                    index = 15;
                    encoded = "";
                    state = 14;
                    continue;
                case 14:
                    values[index] = decoded;
                    break;
                default:
                    values[index] = decoded;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
        strings = values;
    }

    public PacketCodec(Codec<Message> messageCodec) {
        boolean checksDisabled = MessageCodec.checksDisabled;
        Preconditions.checkNotNull(messageCodec);
        this.messageCodec = messageCodec;
        readSequence = new PacketCodec$SequenceNumber();
        writeSequence = new PacketCodec$SequenceNumber();
        readBuffer = new PacketCodec$ReadingBuffer(BUFFER_SIZE);
        serializeBuffer = new ByteArrayBuilder(BUFFER_SIZE);
        outputBuffer = new ByteArrayBuilder(BUFFER_SIZE);
        random = new SecureRandom();
        readingEncryption = Encryption.NULL;
        writingEncryption = Encryption.NULL;
        readingMac = Mac.NULL;
        writingMac = Mac.NULL;
        readingCompression = Compression.NULL;
        writingCompression = Compression.NULL;
        readBlockSize = MIN_BLOCK_SIZE;
        writeBlockSize = MIN_BLOCK_SIZE;
        receivedMac = new byte[readingMac.digestLength()];
        if (com.elrorio.inet.sftp.protocol.messages.Message.flag) {
            MessageCodec.checksDisabled = !checksDisabled;
        }
    }

    /**
     * If packet length is malformed, this method throws the {@link IOException};
     * if receiving message failed MAC verification, it throws {@link PacketCodec$InvalidMacException}.
     *
     * @param inputStream input stream of {@link Message} type
     * @return {@link Message} data type
     */
    @Override
    public Message read(InputStream inputStream) throws IOException {
        nextReadSequence();
        readFirstBlock(inputStream);
        readPacketBody(readPacketLength(), inputStream);
        verifyMac();
        return decodeMessage();
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        nextWriteSequence();
        encodeMessage(message);
        computeWriteMac();
        writePacket(outputStream);
    }

    public void readingEncryption(Encryption encryption) {
        Preconditions.checkNotNull(encryption);
        readingEncryption = encryption;
        readBlockSize = Math.max(readingEncryption.blockLength(), MIN_BLOCK_SIZE);
    }

    public void writingEncryption(Encryption encryption) {
        Preconditions.checkNotNull(encryption);
        writingEncryption = encryption;
        writeBlockSize = Math.max(writingEncryption.blockLength(), MIN_BLOCK_SIZE);
    }

    public void readingMac(Mac mac) {
        Preconditions.checkNotNull(mac);
        readingMac = mac;
        receivedMac = new byte[readingMac.digestLength()];
    }

    public void writingMac(Mac mac) {
        Preconditions.checkNotNull(mac);
        writingMac = mac;
    }

    public void readingCompression(Compression compression) {
        Preconditions.checkNotNull(compression);
        readingCompression = compression;
    }

    public void writingCompression(Compression compression) {
        Preconditions.checkNotNull(compression);
        writingCompression = compression;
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
        boolean checksDisabled = MessageCodec.checksDisabled;
        String result = strings[8] + messageCodec +
                strings[3] + readSequence +
                strings[4] + writeSequence +
                strings[2] + readingEncryption +
                strings[15] + writingEncryption +
                strings[10] + readingMac +
                strings[6] + writingMac +
                strings[11] + readingCompression +
                strings[12] + writingCompression +
                strings[13] + readBlockSize +
                strings[9] + writeBlockSize +
                strings[7] + readByteCount +
                strings[1] + writtenByteCount +
                strings[14] + readMessageCount +
                strings[5] + writtenMessageCount +
                '}';
        if (checksDisabled) {
            com.elrorio.inet.sftp.protocol.messages.Message.flag = !com.elrorio.inet.sftp.protocol.messages.Message.flag;
        }
        return result;
    }

    private void nextReadSequence() {
        readSequence.next();
    }

    private void readFirstBlock(InputStream inputStream) throws IOException {
        readBuffer.reset();
        readBuffer.fill(inputStream, readBlockSize);
        readingEncryption.apply(readBuffer.buffer(), 0, readBlockSize, readBuffer.buffer(), 0);
    }

    private int readPacketLength() throws IOException {
        boolean checksDisabled = MessageCodec.checksDisabled;
        int packetLength = BigEndianCodec.INSTANCE.readInt(readBuffer.buffer(), 0);
        // 1048575 is the largest accepted packet length
        if (checksDisabled) {
            return packetLength - 1048575;
        }
        if (packetLength >= 0 && packetLength <= 1048575) {
            return packetLength + LENGTH_FIELD_SIZE - readBlockSize;
        }
        throw new IOException(String.format(strings[0], packetLength));
    }

    private void readPacketBody(int packetLengthFromStart, InputStream inputStream) throws IOException {
        readBuffer.fill(inputStream, packetLengthFromStart + readingMac.digestLength());
        readingEncryption.apply(readBuffer.buffer(), readBlockSize, packetLengthFromStart, readBuffer.buffer(), readBlockSize);
        ByteArrays.extract(readBuffer.buffer(), readBlockSize + packetLengthFromStart, receivedMac);
        readByteCount += readBuffer.position();
        ++readMessageCount;
    }

    private void verifyMac() throws IOException {
        try {
            readingMac.assertMacValid(readSequence.valueBytes(), readBuffer.buffer(), 0, readBuffer.position() - readingMac.digestLength(), receivedMac);
        } catch (Mac$InvalidMacException exception) {
            throw new PacketCodec$InvalidMacException();
        }
    }

    private Message decodeMessage() throws IOException {
        int paddingLength = readBuffer.at(LENGTH_PREFIX_SIZE);
        int compressedSize = readBuffer.position() - readingMac.digestLength() - HEADER_LENGTH - paddingLength;
        int uncompressedSize = readingCompression.apply(readBuffer.buffer(), HEADER_LENGTH, compressedSize, readBuffer.asOutputStream(0));
        InputStream uncompressedInputStream = readBuffer.asInputStream(0, uncompressedSize);
        Message message = messageCodec.read(uncompressedInputStream);
        message.number = readSequence.value();
        return message;
    }

    private void nextWriteSequence() {
        writeSequence.next();
    }

    private void encodeMessage(Message message) throws IOException {
        message.number = writeSequence.value();
        serializeMessage(message);
        byte paddingLength = generatePadding();
        int packetLength = outputBuffer.size() - HEADER_LENGTH + 1;
        BigEndianCodec.INSTANCE.writeInt(packetLength, outputBuffer.getBuffer(), 0);
        outputBuffer.getBuffer()[LENGTH_PREFIX_SIZE] = paddingLength;
    }

    private void computeWriteMac() throws IOException {
        writingMac.apply(writeSequence.valueBytes(), outputBuffer.getBuffer(), 0, outputBuffer.size(), outputBuffer);
    }

    private void writePacket(OutputStream outputStream) throws IOException {
        writingEncryption.apply(outputBuffer.getBuffer(), 0, outputBuffer.size() - writingMac.digestLength(), outputBuffer.getBuffer(), 0);
        outputBuffer.writeTo(outputStream);
        writtenByteCount += (long) outputBuffer.size();
        ++writtenMessageCount;
    }

    private void serializeMessage(Message message) throws IOException {
        serializeBuffer.reset();
        messageCodec.write(message, serializeBuffer);
        outputBuffer.setSize(HEADER_LENGTH);
        writingCompression.apply(serializeBuffer.getBuffer(), 0, serializeBuffer.size(), outputBuffer);
    }

    private byte generatePadding() throws IOException {
        /*
         * Append padding. Make sure total packet length is multiple of block size.
         */
        int paddingRemainder = (outputBuffer.size() + LENGTH_PREFIX_SIZE) % writeBlockSize;
        int paddingLength = paddingRemainder;
        if (!MessageCodec.checksDisabled) {
            paddingLength = paddingLength > 0 ? LENGTH_PREFIX_SIZE + writeBlockSize - paddingRemainder : LENGTH_PREFIX_SIZE;
        }
        byte[] paddingBytes = new byte[paddingLength];
        random.nextBytes(paddingBytes);
        outputBuffer.write(paddingBytes);
        return (byte) paddingLength;
    }
}
