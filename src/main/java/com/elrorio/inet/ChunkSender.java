package com.elrorio.inet;

import com.elrorio.util.Assert;

public class ChunkSender {

    private final SequenceCounter counter;
    private final int chunkSize;

    private byte[] buffer;
    private int offset;
    private int remaining;

    private static final String[] labels = {
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars(""))
    };

    public ChunkSender(int sequenceStart, int chunkSize) {
        this.counter = new SequenceCounter(sequenceStart);
        Assert.greater(chunkSize, 0L, labels[0]);
        this.chunkSize = chunkSize;
    }

    public void reset(byte[] data, int offset, int remaining) {
        this.buffer = data;
        this.offset = offset;
        this.remaining = remaining;
    }

    public BinaryPacket nextPacket() {
        byte[] chunk = takeChunk();
        int sequenceValue = counter.next();
        return PacketType.SOLE_PACKET.createPacket(sequenceValue, chunk);
    }

    public boolean isDone() {
        return remaining == 0;
    }

    @Override
    public String toString() {
        return labels[5] + counter + labels[4] + chunkSize + labels[2] + (buffer != null ? buffer.length : 0) + labels[1] + offset + labels[3] + remaining + '}';
    }

    private byte[] takeChunk() {
        int currentChunkSize = Math.min(remaining, chunkSize);
        byte[] chunkData = new byte[currentChunkSize];
        System.arraycopy(buffer, offset, chunkData, 0, currentChunkSize);
        offset += currentChunkSize;
        remaining -= currentChunkSize;
        return chunkData;
    }

    private static char[] toXorChars(String keyString) {
        char[] keyData = keyString.toCharArray();
        if (keyData.length < 2) {
            keyData[0] = (char) (keyData[0] ^ 0x4B);
        }
        return keyData;
    }

    private static String decodeText(char[] encryptedData) {
        int length = encryptedData.length;
        char[] decodedData = encryptedData;
        for (int i = 0; i < length; i++) {
            decodedData[i] = (char) (decodedData[i] ^ (i % 5 == 0 ? 47 : i % 5 == 1 ? 119 : i % 5 == 2 ? 46 : i % 5 == 3 ? 79 : 75));
        }
        return new String(decodedData).intern();
    }
}
