package com.elrorio.inet.codec;

import com.elrorio.inet.Compression;
import com.elrorio.inet.Encryption;
import com.elrorio.inet.Mac;
import com.elrorio.inet.Message;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.EntryPointMarker;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Message codec for the transport layer. It takes as input a payload codec, which is used to read and write
 * messages in the inner payload layer.
 */
public class PacketCodec implements DataCodec<Message> {

    private static final int HEADER_LENGTH = 5;
    private static final int LENGTH_SIZE = Integer.SIZE / Byte.SIZE;
    private static final int MIN_BLOCK_SIZE = 8;
    private static final int PADDING_MIN = 4;

    private static final int MAX_BYTE = 0xff;
    private static final int BUFFER_SIZE = 35000;

    private final DataCodec<Message> payloadCodec;
    private final SequenceCounter readSequence;
    private final SequenceCounter writeSequence;
    private final ReusableBuffer readBuffer;
    private final ByteArrayOutputStream payloadBuffer;
    private final ByteArrayOutputStream writeBuffer;
    private final Random random;
    private Encryption readEncryption;
    private Encryption writeEncryption;
    private Mac readMac;
    private Mac writeMac;
    private Compression readCompression;
    private Compression writeCompression;
    private int readBlockSize;
    private int writeBlockSize;
    private byte[] macBuffer;
    private volatile long bytesRead;
    private volatile long bytesWritten;
    private volatile long packetsRead;
    private volatile long packetsWritten;
    private static final String[] STRINGS;

    /*
     * Builds the string table.
     */
    static {
        String[] table = new String[16];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0011';
        int position = -1;
        outer:
        while (true) {
            int key = 105;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                boolean checkDone = charCount > 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    table[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    STRINGS = table;
                                    break outer;
                                default:
                                    table[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u000f';
                                    position = -1;
                                    break;
                            }
                            key = 110;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int xorKey = currentKey;
                    int charIndex = index;
                    while (true) {
                        char current = chars[charIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 67;
                                break;
                            case 1:
                                mask = 10;
                                break;
                            case 2:
                                mask = 62;
                                break;
                            case 3:
                                mask = 89;
                                break;
                            case 4:
                                mask = 62;
                                break;
                            case 5:
                                mask = 108;
                                break;
                            default:
                                mask = 66;
                                break;
                        }
                        chars[charIndex] = (char) (current ^ (xorKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            checkDone = true;
                            break;
                        }
                        xorKey = currentKey;
                        charIndex = currentKey;
                    }
                }
            }
        }
    }

    /**
     * Create a new {@code PacketCodec}.
     *
     * @param payloadCodec the payload codec
     */
    public PacketCodec(DataCodec<Message> payloadCodec) {
        Preconditions.requireNonNull(payloadCodec);
        this.payloadCodec = payloadCodec;
        readSequence = new SequenceCounter();
        writeSequence = new SequenceCounter();
        readBuffer = new ReusableBuffer(BUFFER_SIZE);
        payloadBuffer = new ByteArrayOutputStream(BUFFER_SIZE);
        writeBuffer = new ByteArrayOutputStream(BUFFER_SIZE);
        random = new Random();
        readEncryption = Encryption.NONE;
        writeEncryption = Encryption.NONE;
        readMac = Mac.NONE;
        writeMac = Mac.NONE;
        readCompression = Compression.NONE;
        writeCompression = Compression.NONE;
        readBlockSize = MIN_BLOCK_SIZE;
        writeBlockSize = MIN_BLOCK_SIZE;
        macBuffer = new byte[readMac.getLength()];
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        resetReadState();
        readHeader(stream);
        readBody(readLength(), stream);
        verifyMac();
        return decodePayload();
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        resetWriteState();
        encodePayload(message);
        signPayload();
        writePacket(stream);
    }

    /**
     * Set the decryption algorithm.
     *
     * @param encryption the decryption algorithm
     */
    public void setReadEncryption(Encryption encryption) {
        Preconditions.requireNonNull(encryption);
        readEncryption = encryption;
        readBlockSize = Math.max(readEncryption.getBlockSize(), MIN_BLOCK_SIZE);
    }

    /**
     * Set the encryption algorithm.
     *
     * @param encryption the encryption algorithm
     */
    public void setWriteEncryption(Encryption encryption) {
        Preconditions.requireNonNull(encryption);
        writeEncryption = encryption;
        writeBlockSize = Math.max(writeEncryption.getBlockSize(), MIN_BLOCK_SIZE);
    }

    /**
     * Set the validation algorithm.
     *
     * @param mac the validation algorithm
     */
    public void setReadMac(Mac mac) {
        Preconditions.requireNonNull(mac);
        readMac = mac;
        macBuffer = new byte[readMac.getLength()];
    }

    /**
     * Set the signature algorithm.
     *
     * @param mac the signature algorithm
     */
    public void setWriteMac(Mac mac) {
        Preconditions.requireNonNull(mac);
        writeMac = mac;
    }

    /**
     * Set the decompression algorithm.
     *
     * @param compression the decompression algorithm
     */
    public void setReadCompression(Compression compression) {
        Preconditions.requireNonNull(compression);
        readCompression = compression;
    }

    /**
     * Set the compression algorithm.
     *
     * @param compression the compression algorithm
     */
    public void setWriteCompression(Compression compression) {
        Preconditions.requireNonNull(compression);
        writeCompression = compression;
    }

    /**
     * Return the total number of bytes read.
     *
     * @return the total number of bytes read
     */
    public long getBytesRead() {
        return bytesRead;
    }

    /**
     * Return the total number of bytes written.
     *
     * @return the total number of bytes written
     */
    public long getBytesWritten() {
        return bytesWritten;
    }

    /**
     * Return the total number of packets read.
     *
     * @return the total number of packets read
     */
    public long getPacketsRead() {
        return packetsRead;
    }

    /**
     * Return the total number of packets written.
     *
     * @return the total number of packets written
     */
    public long getPacketsWritten() {
        return packetsWritten;
    }

    @Override
    public String toString() {
        return STRINGS[1] + payloadCodec +
                STRINGS[12] + readSequence +
                STRINGS[2] + writeSequence +
                STRINGS[10] + readEncryption +
                STRINGS[13] + writeEncryption +
                STRINGS[4] + readMac +
                STRINGS[8] + writeMac +
                STRINGS[9] + readCompression +
                STRINGS[15] + writeCompression +
                STRINGS[0] + readBlockSize +
                STRINGS[3] + writeBlockSize +
                STRINGS[11] + bytesRead +
                STRINGS[5] + bytesWritten +
                STRINGS[14] + packetsRead +
                STRINGS[6] + packetsWritten +
                '}';
    }

    /**
     * Advance the read sequence before reading a message.
     */
    private void resetReadState() {
        readSequence.increment();
    }

    /**
     * Read the first block containing the message length.
     */
    private void readHeader(InputStream stream) throws IOException {
        readBuffer.reset();
        readBuffer.readFrom(stream, readBlockSize);
        readEncryption.process(readBuffer.getBytes(), 0, readBlockSize, readBuffer.getBytes(), 0);
    }

    /**
     * Read the message length.
     */
    private int readLength() throws IOException {
        int packetLength = BigEndianCodec.INSTANCE.readInt(readBuffer.getBytes(), 0);
        if ((packetLength < 0) || (packetLength > 1048575)) {
            throw new IOException(String.format(STRINGS[7], packetLength));
        }
        return LENGTH_SIZE + packetLength - readBlockSize;
    }

    /**
     * Read all the blocks containing the packet body.
     */
    private void readBody(int bodySize, InputStream stream) throws IOException {
        int bodyOffset = readBlockSize;
        int macSize = readMac.getLength();
        int macOffset = bodyOffset + bodySize;
        readBuffer.readFrom(stream, bodySize + macSize);
        readEncryption.process(readBuffer.getBytes(), bodyOffset, bodySize, readBuffer.getBytes(), bodyOffset);
        ArrayUtils.copy(readBuffer.getBytes(), macOffset, macBuffer);
        bytesRead += readBuffer.getPosition();
        packetsRead++;
    }

    /**
     * Validate the integrity of the packet.
     */
    private void verifyMac() throws IOException {
        /*
         * The last bytes are the MAC.
         */
        try {
            readMac.verify(readSequence.getBytes(), readBuffer.getBytes(), 0, readBuffer.getPosition() - readMac.getLength(), macBuffer);
        } catch (Mac.InvalidMacException e) {
            throw new InvalidMacException();
        }
    }

    /**
     * Return the decoded message.
     */
    private Message decodePayload() throws IOException {
        int paddingLength = readBuffer.byteAt(LENGTH_SIZE);
        int macLength = readMac.getLength();
        int payloadOffset = HEADER_LENGTH;
        int payloadLength = readBuffer.getPosition() - macLength - payloadOffset - paddingLength;
        int decompressed = readCompression.process(readBuffer.getBytes(), payloadOffset, payloadLength, readBuffer.outputStream(0));
        InputStream stream = readBuffer.inputStream(0, decompressed);
        Message message = payloadCodec.read(stream);
        message.code = readSequence.getCount();
        return message;
    }

    /**
     * Prepare to write a message.
     */
    private void resetWriteState() {
        writeSequence.increment();
    }

    /**
     * Serialize the message.
     */
    private void encodePayload(Message message) throws IOException {
        message.code = writeSequence.getCount();
        serializePayload(message);
        byte paddingLength = writePadding();
        int packetLength = writeBuffer.size() - HEADER_LENGTH + 1;
        BigEndianCodec.INSTANCE.writeInt(packetLength, writeBuffer.getBuffer(), 0);
        writeBuffer.getBuffer()[LENGTH_SIZE] = paddingLength;
    }

    /**
     * Sign the message.
     */
    private void signPayload() throws IOException {
        writeMac.sign(writeSequence.getBytes(), writeBuffer.getBuffer(), 0, writeBuffer.size(), writeBuffer);
    }

    /**
     * Send the message to the output.
     */
    private void writePacket(OutputStream stream) throws IOException {
        int bodyLength = writeBuffer.size() - writeMac.getLength();
        writeEncryption.process(writeBuffer.getBuffer(), 0, bodyLength, writeBuffer.getBuffer(), 0);
        writeBuffer.writeTo(stream);
        bytesWritten += writeBuffer.size();
        packetsWritten++;
    }

    /**
     * Serialize the payload.
     */
    private void serializePayload(Message message) throws IOException {
        payloadBuffer.reset();
        payloadCodec.write(message, payloadBuffer);
        writeBuffer.position(HEADER_LENGTH);
        writeCompression.process(payloadBuffer.getBuffer(), 0, payloadBuffer.size(), writeBuffer);
    }

    /**
     * Write padding in the output.
     */
    private byte writePadding() throws IOException {
        int headerSize = LENGTH_SIZE;
        int current = writeBuffer.size() + headerSize;
        int rest = current % writeBlockSize;
        int paddingLength = rest > 0 ? PADDING_MIN + writeBlockSize - rest : PADDING_MIN;
        byte[] padding = new byte[paddingLength];
        random.nextBytes(padding);
        writeBuffer.write(padding);
        return (byte) paddingLength;
    }

    @EntryPointMarker
    public static class InvalidMacException extends IOException {
    }
}
