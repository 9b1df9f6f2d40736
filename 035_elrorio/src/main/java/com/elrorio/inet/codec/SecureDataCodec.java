package com.elrorio.inet.codec;

import com.elrorio.inet.ByteSink;
import com.elrorio.inet.Message4;
import com.elrorio.inet.BlockCipher;
import com.elrorio.inet.ChunkEncoder;
import com.elrorio.inet.TagMismatchException;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class SecureDataCodec implements DataCodec<Message4> {

    private static final int HEADER_SIZE = 5;
    private static final int LENGTH_FIELD_SIZE = 4;
    private static final int DEFAULT_BLOCK_SIZE = 8;
    private static final int CHECKSUM_SIZE = 4;
    private static final int MAX_UNSIGNED_BYTE = 0xFF;
    private static final int MAX_BUFFER_SIZE = 35000;

    private final DataCodec<Message4> delegate;

    private final SequenceCounter inputKeys;
    private final SequenceCounter outputKeys;
    private final PacketBuffer inputBuffer;
    private final ByteArrayOutputStream plainBuffer;
    private final ByteArrayOutputStream frameBuffer;
    private final Random random;

    private BlockCipher inputHeaderCipher;
    private BlockCipher outputHeaderCipher;
    private ChunkEncoder inputCipher;
    private ChunkEncoder outputCipher;
    private ByteSink inputCompressor;
    private ByteSink outputCompressor;
    private int inputBlockSize;
    private int outputBlockSize;
    private byte[] tag;

    private volatile long bytesRead;
    private volatile long bytesWritten;
    private volatile long packetsRead;
    private volatile long packetsWritten;

    public SecureDataCodec(DataCodec<Message4> delegate) {
        Preconditions.requireNonNull(delegate);
        this.delegate = delegate;
        this.inputKeys = new SequenceCounter();
        this.outputKeys = new SequenceCounter();
        this.inputBuffer = new PacketBuffer(MAX_BUFFER_SIZE);
        this.plainBuffer = new ByteArrayOutputStream(MAX_BUFFER_SIZE);
        this.frameBuffer = new ByteArrayOutputStream(MAX_BUFFER_SIZE);
        this.random = new Random();
        this.inputHeaderCipher = BlockCipher.PLAIN;
        this.outputHeaderCipher = BlockCipher.PLAIN;
        this.inputCipher = ChunkEncoder.NONE;
        this.outputCipher = ChunkEncoder.NONE;
        this.inputCompressor = ByteSink.NONE;
        this.outputCompressor = ByteSink.NONE;
        this.inputBlockSize = DEFAULT_BLOCK_SIZE;
        this.outputBlockSize = DEFAULT_BLOCK_SIZE;
        this.tag = new byte[inputCipher.getOverhead()];
    }

    @Override
    public Message4 read(InputStream in) throws IOException {
        resetInputKeys();
        readHeader(in);
        readFrame(readFrameLength(), in);
        decryptFrame();
        return decodePayload();
    }

    @Override
    public void write(Message4 m, OutputStream out) throws IOException {
        resetOutputKeys();
        encodePayload(m);
        encryptFrame();
        writeFrame(out);
    }

    public void setInputHeaderCipher(BlockCipher inHeaderCipher) {
        Preconditions.requireNonNull(inHeaderCipher);
        this.inputHeaderCipher = inHeaderCipher;
        inputBlockSize = Math.max(inputHeaderCipher.getBlockSize(), DEFAULT_BLOCK_SIZE);
    }

    public void setOutputHeaderCipher(BlockCipher outHeaderCipher) {
        Preconditions.requireNonNull(outHeaderCipher);
        this.outputHeaderCipher = outHeaderCipher;
        outputBlockSize = Math.max(outputHeaderCipher.getBlockSize(), DEFAULT_BLOCK_SIZE);
    }

    public void setInputCipher(ChunkEncoder inCipher) {
        Preconditions.requireNonNull(inCipher);
        this.inputCipher = inCipher;
        this.tag = new byte[inputCipher.getOverhead()];
    }

    public void setOutputCipher(ChunkEncoder outCipher) {
        Preconditions.requireNonNull(outCipher);
        this.outputCipher = outCipher;
    }

    public void setInputCompressor(ByteSink inCompressor) {
        Preconditions.requireNonNull(inCompressor);
        this.inputCompressor = inCompressor;
    }

    public void setOutputCompressor(ByteSink outCompressor) {
        Preconditions.requireNonNull(outCompressor);
        this.outputCompressor = outCompressor;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

    public long getPacketsRead() {
        return packetsRead;
    }

    public long getPacketsWritten() {
        return packetsWritten;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(labels[5]).append(this.delegate);
        builder.append(labels[12]).append(this.inputKeys);
        builder.append(labels[15]).append(this.outputKeys);
        builder.append(labels[13]).append(this.inputHeaderCipher);
        builder.append(labels[6]).append(this.outputHeaderCipher);
        builder.append(labels[1]).append(this.inputCipher);
        builder.append(labels[14]).append(this.outputCipher);
        builder.append(labels[11]).append(this.inputCompressor);
        builder.append(labels[8]).append(this.outputCompressor);
        builder.append(labels[4]).append(this.inputBlockSize);
        builder.append(labels[9]).append(this.outputBlockSize);
        builder.append(labels[7]).append(this.bytesRead);
        builder.append(labels[3]).append(this.bytesWritten);
        builder.append(labels[0]).append(this.packetsRead);
        builder.append(labels[2]).append(this.packetsWritten);
        builder.append('}');
        return builder.toString();
    }

    private void resetInputKeys() {
        inputKeys.advance();
    }

    private void readHeader(InputStream in) throws IOException {
        inputBuffer.clear();
        inputBuffer.readFrom(in, inputBlockSize);
        inputHeaderCipher.update(inputBuffer.buffer(), 0,
                inputBlockSize, inputBuffer.buffer(), 0);
    }

    private int readFrameLength() throws IOException {
        int length = BigEndianCodec.INSTANCE.readInt(inputBuffer.buffer(), 0);
        if (length < 0 || length > 0xFFFFF || LENGTH_FIELD_SIZE + length < inputBlockSize) {
            throw new IOException(String.format(labels[10], length));
        }
        return LENGTH_FIELD_SIZE + length - inputBlockSize;
    }

    private void readFrame(int len, InputStream in) throws IOException {
        inputBuffer.readFrom(in, len + inputCipher.getOverhead());
        inputHeaderCipher.update(inputBuffer.buffer(), inputBlockSize, len,
                inputBuffer.buffer(), inputBlockSize);
        ArrayUtil.copyInto(inputBuffer.buffer(), inputBlockSize + len, tag);
        bytesRead += inputBuffer.length();
        packetsRead++;
    }

    private void decryptFrame() throws IOException {
        try {
            inputCipher.encodeInto(inputKeys.intValue(),
                    inputBuffer.buffer(), 0,
                    inputBuffer.length() - inputCipher.getOverhead(), tag);
        }
        catch (TagMismatchException cause) {
            throw new CorruptPacketException();
        }
    }

    private Message4 decodePayload() throws IOException {
        int uncompressedLen = inputBuffer.byteAt(LENGTH_FIELD_SIZE) & MAX_UNSIGNED_BYTE;
        int payloadOffset = HEADER_SIZE;
        int payloadLen = inputBuffer.length() - inputCipher.getOverhead()
                - payloadOffset - uncompressedLen;
        if (payloadLen < 0) {
            throw new CorruptPacketException();
        }
        uncompressedLen = inputCompressor.decode(inputBuffer.buffer(),
                payloadOffset, payloadLen, inputBuffer.targetAt(0));
        InputStream in = inputBuffer.inputStream(0, uncompressedLen);
        Message4 m = delegate.read(in);
        m.sequence = inputKeys.longValue();
        return m;
    }

    private void resetOutputKeys() {
        outputKeys.advance();
    }

    private void encodePayload(Message4 m) throws IOException {
        m.sequence = outputKeys.longValue();
        serializePayload(m);
        byte padding = createPadding();
        int frameLength = frameBuffer.size()
                - HEADER_SIZE + 1;
        BigEndianCodec.INSTANCE.writeInt(frameLength, frameBuffer.buffer(), 0);
        frameBuffer.buffer()[LENGTH_FIELD_SIZE] = padding;
    }

    private void encryptFrame() throws IOException {
        outputCipher.writeEncoded(outputKeys.intValue(),
                frameBuffer.buffer(), 0, frameBuffer.size(), frameBuffer);
    }

    private void writeFrame(OutputStream out) throws IOException {
        outputHeaderCipher.update(frameBuffer.buffer(), 0,
                frameBuffer.size() - outputCipher.getOverhead(),
                frameBuffer.buffer(), 0);
        frameBuffer.writeTo(out);
        bytesWritten += frameBuffer.size();
        packetsWritten += 1;
    }

    private void serializePayload(Message4 m) throws IOException {
        plainBuffer.reset();
        delegate.write(m, plainBuffer);
        frameBuffer.position(HEADER_SIZE);
        outputCompressor.encode(plainBuffer.buffer(),
                0, plainBuffer.size(), frameBuffer);
    }

    private byte createPadding() throws IOException {
        int remainder = (frameBuffer.size() + CHECKSUM_SIZE) % outputBlockSize;
        int numPadding = remainder > 0 ? CHECKSUM_SIZE + outputBlockSize - remainder : CHECKSUM_SIZE;
        byte[] paddingBuffer = new byte[numPadding];
        random.nextBytes(paddingBuffer);
        frameBuffer.write(paddingBuffer);
        return (byte)numPadding;
    }
    private final static String[] labels;
    // Decodes the string table: two encoded blocks of length-prefixed chunks, each XOR-masked.
    static
    {
        String[] tmp = new String[16];
        int i = 0;
        String s = "";
        int l = s.length();
        char c = 15;
        int key = 36;
        int p = -1;
        boolean secondBlock = false;
        while (true)
        {
            ++p;
            char[] chars = s.substring(p, p + c).toCharArray();
            int counter = 0;
            do
            {
                int k;
                switch (counter % 7)
                {
                    case 0:
                        k = 0x5B;
                    break;
                    case 1:
                        k = 39;
                    break;
                    case 2:
                        k = 97;
                    break;
                    case 3:
                        k = 103;
                    break;
                    case 4:
                        k = 91;
                    break;
                    case 5:
                        k = 82;
                    break;
                    default:
                        k = 56;
                    break;
                }
                chars[counter] ^= (char) (key ^ k);
                ++counter;
            }
            while (counter < chars.length);
            tmp[i++] = new String(chars).intern();
            if ((p += c) < l)
            {
                c = s.charAt(p);
                continue;
            }
            if (secondBlock)
            {
                break;
            }
            secondBlock = true;
            s = "";
            l = s.length();
            c = 13;
            key = 0x55;
            p = -1;
        }
        labels = tmp;
    }
}
