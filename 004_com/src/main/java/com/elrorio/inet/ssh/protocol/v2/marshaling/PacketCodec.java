package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ArrayUtils;
import com.elrorio.BigEndianEncoder;
import com.elrorio.GrowableByteArray;
import com.elrorio.HexFormatter;
import com.elrorio.Preconditions2;
import com.elrorio.ReadWriter;
import com.elrorio.RepeatableInputStream;
import com.elrorio.StreamUtils;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compression;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Encryption;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PacketCodec implements ReadWriter<Message> {

    private static final String[] STRINGS = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    /**
     * First step of decoding the obfuscated string constants.
     */
    private static char[] toXorChars(String value) {
    	char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }

        return chars;
    }

    /**
     * Second step of decoding the obfuscated string constants: xors every char with a repeating key.
     */
    private static String decodeString(char[] outputData) {
        int j = outputData.length;

        for (int i = 0; j > i; ++i) {
            char final_position = outputData[i];
            int final_shift;

            switch (i % 5) {
                case 0:
                    final_shift = 'e';
                    break;
                case 1:
                    final_shift = '6';
                    break;
                case 2:
                    final_shift = 31;
                    break;
                case 3:
                    final_shift = 19;
                    break;
                default:
                    final_shift = 20;
                    break;
            }

            final_position ^= final_shift;
            outputData[i] = (char) final_position;
        }

        return new String(outputData).intern();
    }

    private static final int HEADER_SIZE = 5;
    private static final int LENGTH_FIELD_SIZE = 4;                 // packet_length is UINT_32
    private static final int MIN_BLOCK_SIZE = 8;                    // by default 8-bytes ciphers
    private static final int MIN_PADDING = 4;
    private static final int MAX_PADDING = 255;
    private static final int BUFFER_SIZE = 35000;

    private final ReadWriter<Message> messageCodec;

    private final SequenceNumber readSequence;
    private final SequenceNumber writeSequence;

    private final ReadingBuffer readBuffer;

    private final GrowableByteArray payloadBuffer;
    private final GrowableByteArray packetBuffer;
    private final Random random;
    private final Logger logger;

    private Encryption readEncryption;
    private Encryption writeEncryption;
    private Mac readMac;
    private Mac writeMac;
    private Compression readCompression;
    private Compression writeCompression;

    private int readBlockSize;
    private int writeBlockSize;

    private byte[] receivedMac;

    private volatile long totalBytesRead;
    private volatile long totalBytesWritten;
    private volatile long totalMessagesRead;
    private volatile long totalMessagesWritten;

    public PacketCodec(ReadWriter<Message> messageCodec) {
    	boolean condition = MessageCodec.sanityFlag;

        Preconditions2.checkNotNull(messageCodec);

        this.messageCodec = messageCodec;
        this.readSequence = new SequenceNumber();
        this.writeSequence = new SequenceNumber();
        this.readBuffer = new ReadingBuffer(BUFFER_SIZE);
        this.payloadBuffer = new GrowableByteArray(BUFFER_SIZE);
        this.packetBuffer = new GrowableByteArray(BUFFER_SIZE);
        this.random = new Random();
        this.readEncryption = Encryption.NULL;
        this.writeEncryption = Encryption.NULL;
        this.readMac = Mac.NULL;
        this.writeMac = Mac.NULL;
        this.readCompression = Compression.NULL;
        this.writeCompression = Compression.NULL;
        this.readBlockSize = MIN_BLOCK_SIZE;
        this.writeBlockSize = MIN_BLOCK_SIZE;
        this.receivedMac = new byte[readMac.digestLength()];
        this.logger = Logger.getLogger(STRINGS[18]);
        
        if (com.elrorio.inet.sftp.protocol.messages.Message.sanityFlag) MessageCodec.sanityFlag = !condition;
    }

    /**
     * Reads one binary packet:
     * packet_length (4 bytes) | padding_length (1 byte) | payload | random padding | MAC
     * <p>
     * The first block is read and decrypted to get packet_length, then the rest of the packet and the MAC are read
     * and the rest is decrypted. The MAC is verified, after which the payload is decompressed and decoded.
     *
     * @param source inputstream to read packet from
     * @return read message
     * @throws IOException
     */
    @Override
    public Message read(InputStream source) throws IOException {
        incrementReadSequence();

        readFirstBlock(source);
        readPacketBody(readPacketLength(), source);

        verifyMac();

        return decodeMessage();
    }

    /**
     * Serializes and compresses the message, adds random padding and the packet header, appends the MAC and
     * encrypts the packet before writing it.
     *
     * @param message to write
     * @param target  outputstream to write packet to
     * @throws IOException
     */
    @Override
    public void write(Message message, OutputStream target) throws IOException {
        incrementWriteSequence();

        encodePacket(message);
        appendMac();
        sendPacket(target);
    }

    public void readingEncryption(Encryption encryption) {
        Preconditions2.checkNotNull(encryption);
        this.readEncryption = encryption;
        readBlockSize = Math.max(readEncryption.blockLength(), MIN_BLOCK_SIZE);
    }

    public void writingEncryption(Encryption encryption) {
        Preconditions2.checkNotNull(encryption);
        this.writeEncryption = encryption;
        writeBlockSize = Math.max(writeEncryption.blockLength(), MIN_BLOCK_SIZE);
    }

    public void readingMac(Mac mac) {
        Preconditions2.checkNotNull(mac);
        this.readMac = mac;
        this.receivedMac = new byte[readMac.digestLength()];
    }

    public void writingMac(Mac mac) {
        Preconditions2.checkNotNull(mac);
        this.writeMac = mac;
    }

    public void readingCompression(Compression compression) {
        Preconditions2.checkNotNull(compression);
        this.readCompression = compression;
    }

    public void writingCompression(Compression compression) {
        Preconditions2.checkNotNull(compression);
        this.writeCompression = compression;
    }

    public long readBytes() {
        return totalBytesRead;
    }

    public long writtenBytes() {
        return totalBytesWritten;
    }

    public long readMessages() {
        return totalMessagesRead;
    }

    public long writtenMessages() {
        return totalMessagesWritten;
    }

    @Override
    public String toString() {
    	boolean condition = MessageCodec.sanityFlag;

        StringBuilder sb = new StringBuilder();

        sb.append(STRINGS[15]);
        sb.append(messageCodec);
        sb.append(STRINGS[4]);
        sb.append(readSequence);
        sb.append(STRINGS[3]);
        sb.append(writeSequence);
        sb.append(STRINGS[16]);
        sb.append(readEncryption);
        sb.append(STRINGS[12]);
        sb.append(writeEncryption);
        sb.append(STRINGS[8]);
        sb.append(readMac);
        sb.append(STRINGS[5]);
        sb.append(writeMac);
        sb.append(STRINGS[7]);
        sb.append(readCompression);
        sb.append(STRINGS[11]);
        sb.append(writeCompression);
        sb.append(STRINGS[14]);
        sb.append(readBlockSize);
        sb.append(STRINGS[9]);
        sb.append(writeBlockSize);
        sb.append(STRINGS[2]);
        sb.append(totalBytesRead);
        sb.append(STRINGS[6]);
        sb.append(totalBytesWritten);
        sb.append(STRINGS[10]);
        sb.append(totalMessagesRead);
        sb.append(STRINGS[13]);
        sb.append(totalMessagesWritten);
        sb.append('}');
        
        if (condition) {
            com.elrorio.inet.sftp.protocol.messages.Message.sanityFlag = !com.elrorio.inet.sftp.protocol.messages.Message.sanityFlag;
        }
        
        return sb.toString();
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Reading message
    ///////////////////////////////////////////////////////////////////////////

    private void incrementReadSequence() {
        readSequence.next();
    }

    private void readFirstBlock(InputStream source) throws IOException {
        readBuffer.reset();
        readBuffer.fill(source, readBlockSize);

        readEncryption.apply(readBuffer.buffer(), 0, readBlockSize, readBuffer.buffer(), 0);
    }

    private int readPacketLength() throws IOException {
        int packetLength = BigEndianEncoder.INSTANCE.readInt(readBuffer.buffer(), 0);

        if (packetLength < 0 || packetLength > 0xFFFFF) {
            throw new IOException(String.format(STRINGS[1], packetLength));
        }

        return packetLength + LENGTH_FIELD_SIZE - readBlockSize;
    }

    private void readPacketBody(int length, InputStream source) throws IOException {
        readBuffer.fill(source, length + readMac.digestLength());
        readEncryption.apply(readBuffer.buffer(), readBlockSize, length, readBuffer.buffer(), readBlockSize);
        ArrayUtils.copy(readBuffer.buffer(), length + readBlockSize, receivedMac);

        totalBytesRead += readBuffer.position();
        totalMessagesRead++;

        logger.log(Level.FINEST, String.format(STRINGS[0], HexFormatter.toHex(readBuffer.data, 0, readBuffer.position, "")));
    }

    private void verifyMac() throws IOException {
        try {
            readMac.assertMacValid(readSequence.valueBytes(), readBuffer.buffer(), 0, readBuffer.position() - readMac.digestLength(), receivedMac);
        } catch (Mac.InvalidMacException ex) {
            throw new InvalidMacException();
        }
    }

    private Message decodeMessage() throws IOException {
        int paddingLength = readBuffer.at(LENGTH_FIELD_SIZE);

        int payloadSize = readBuffer.position() - readMac.digestLength() - HEADER_SIZE - paddingLength;
        int afterInflateSize  = readCompression.apply(readBuffer.buffer(), HEADER_SIZE, payloadSize, readBuffer.asOutputStream(0));

        InputStream payload = readBuffer.asInputStream(0, afterInflateSize);
        Message receivedMessage = messageCodec.read(payload);

        receivedMessage.number = readSequence.value();

        return receivedMessage;
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Writing message
    ///////////////////////////////////////////////////////////////////////////

    private void incrementWriteSequence() {
        writeSequence.next();
    }

    private void encodePacket(Message message) throws IOException {
        message.number = writeSequence.value();

        serializePayload(message);

        byte paddingSize = generatePadding();
        int packetSize = packetBuffer.size() - HEADER_SIZE + Byte.BYTES;

        BigEndianEncoder.INSTANCE.writeInt(packetSize, packetBuffer.getBuffer(), 0);
        packetBuffer.getBuffer()[LENGTH_FIELD_SIZE] = paddingSize;

        logger.log(Level.FINEST, String.format(STRINGS[17], HexFormatter.toHex(packetBuffer.getBuffer(), 0, packetBuffer.size(), "")));
    }

    private void appendMac() throws IOException {
        writeMac.apply(writeSequence.valueBytes(), packetBuffer.getBuffer(), 0, packetBuffer.size(), packetBuffer);
    }

    private void sendPacket(OutputStream target) throws IOException {
        writeEncryption.apply(packetBuffer.getBuffer(), 0, packetBuffer.size() - writeMac.digestLength(), packetBuffer.getBuffer(), 0);
        packetBuffer.writeTo(target);

        totalBytesWritten += packetBuffer.size();
        totalMessagesWritten++;
    }

    private void serializePayload(Message message) throws IOException {
        payloadBuffer.clear();
        messageCodec.write(message, payloadBuffer);

        packetBuffer.setLength(HEADER_SIZE);
        writeCompression.apply(payloadBuffer.getBuffer(), 0, payloadBuffer.size(), packetBuffer);
    }

    private byte generatePadding() throws IOException {
        int modulo = (packetBuffer.size() + MIN_PADDING) % writeBlockSize;
        int paddingSize = modulo > 0 ? MIN_PADDING + writeBlockSize - modulo : MIN_PADDING;
        byte[] padding  = new byte[paddingSize];

        random.nextBytes(padding);
        packetBuffer.write(padding);

        return (byte) padding.length;
    }

    public static class InvalidMacException extends IOException {

    }

    public static class SequenceNumber {

        private static final String[] STRINGS = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
        };

        /**
         * First step of decoding the obfuscated string constants.
         */
        private static char[] toXorChars(String value) {
            char[] chars = value.toCharArray();

            if (chars.length < 2) {
                chars[0] ^= 0x3E;
            }

            return chars;
        }

        /**
         * Second step of decoding the obfuscated string constants: xors every char with a repeating key.
         */
        private static String decodeString(char[] outputData) {
            int j = outputData.length;

            for (int i = 0; j > i; ++i) {
                char final_position = outputData[i];
                int final_shift;

                switch (i % 5) {
                    case 0:
                        final_shift = '[';
                        break;
                    case 1:
                        final_shift = 1;
                        break;
                    case 2:
                        final_shift = 'v';
                        break;
                    case 3:
                        final_shift = 'm';
                        break;
                    default:
                        final_shift = '>';
                        break;
                }

                final_position ^= final_shift;
                outputData[i] = (char) final_position;
            }

            return new String(outputData).intern();
        }

        private final byte[] bytes;

        private int value;

        public SequenceNumber() {
            this.bytes = new byte[LENGTH_FIELD_SIZE];
            this.value = -1;
        }

        public byte[] valueBytes() {
            return bytes;
        }

        public int value() {
            return value;
        }

        public void next() {
            value++;
            BigEndianEncoder.INSTANCE.writeInt(value, bytes, 0);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append(STRINGS[0]);
            sb.append(Arrays.toString(bytes));
            sb.append(STRINGS[1]);
            sb.append(value);
            sb.append('}');

            return sb.toString();
        }
    }

    public static class ReadingBuffer {

        private byte[] data;

        private final RepeatableInputStream inputView;
        private final GrowableByteArray outputView;

        private int position;

        public ReadingBuffer(int size) {
            this.data = new byte[size];
            this.position = 0;
            this.inputView = new RepeatableInputStream(data);
            this.outputView = new GrowableByteArray(data);
        }

        public void reset() {
            this.position = 0;
        }

        public void fill(InputStream source, int size) throws IOException {
            ensureCapacity(size);
            StreamUtils.readFully(data, position, size, source);
            position += size;
        }

        public byte[] buffer() {
            return data;
        }

        public int position() {
            return position;
        }

        public int at(int index) {
            return 0xFF & data[index];
        }

        public InputStream asInputStream(int from, int to) {
            inputView.reset(data, from, to);
            return inputView;
        }

        public OutputStream asOutputStream(int from) {
            outputView.wrap(data, from);
            return outputView;
        }

        private int remaining() {
            return data.length - position;
        }

        private void ensureCapacity(int expectedSize) {
            if (remaining() < expectedSize) {
                int newSize = Math.max(data.length * 2, position + expectedSize);
                byte[] extendedBuffer = ArrayUtils.copy(data, 0, new byte[newSize], 0, position);
                this.data = extendedBuffer;
            }
        }
    }

}
