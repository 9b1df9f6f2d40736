package com.elrorio.inet.flow;

import com.elrorio.inet.protocol.message.DataPacket;
import com.elrorio.util.ArrayFormat;
import com.elrorio.util.PrivateAccess;
import com.elrorio.util.StreamUtils;
import com.elrorio.iterators.RingBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class ReadAhead implements Runnable {
    private static final PrivateAccess pollTimeout;
    private static final int QUEUE_CAPACITY = 3;
    private final int channelId;
    private final InputStream input;
    private final BlockingQueue<RingBuffer<byte[]>> queue;
    private final int blockCount;
    private final int readSize;

    private int blockIndex;
    private volatile boolean stopped;
    private volatile Throwable error;
    private boolean eof;

    private static final String[] strings;

    static {
        strings = new String[]{
                decode(""),
        };
        pollTimeout = PrivateAccess.create(100L);
    }

    public ReadAhead(int channelId, InputStream input, int blockCount, int readSize) {
        this.channelId = channelId;
        this.input = input;
        this.queue = new ArrayBlockingQueue<>(QUEUE_CAPACITY);
        this.blockCount = blockCount;
        this.readSize = readSize;
    }

    public void start() {
        Thread thread = new Thread(this, $(0));
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        try {
            while (!stopped) {
                RingBuffer<byte[]> block = readBlock();
                if (block == null) {
                    break;
                }
                enqueue(block);
            }
            enqueueEnd();
        } catch (Throwable t) {
            error = t;
        }
    }

    public void stop() {
        stopped = true;
    }

    public Chunk nextChunk() throws IOException {
        if (error != null) {
            throw StreamUtils.toIOException(error);
        }
        if (eof) {
            return null;
        }
        RingBuffer<byte[]> block = null;
        while (!stopped && block == null) {
            try {
                block = queue.poll(pollTimeout.amount, pollTimeout.unit);
            } catch (InterruptedException e) {
                // Ignored and loop again
            }
        }
        if (block == null) {
            eof = true;
            return null;
        }
        if (block.isEmpty()) {
            eof = true;
            return null;
        }
        return wrapBlock(block);
    }

    private RingBuffer<byte[]> readBlock() throws IOException {
        RingBuffer<byte[]> block = new RingBuffer<>(blockCount);
        int count = 0;
        while (count < blockCount) {
            byte[] bytes = readBytes();
            if (bytes == null) {
                break;
            }
            block.add(bytes);
            count++;
        }
        if (block.isEmpty()) {
            return null;
        }
        return block;
    }

    private void enqueue(RingBuffer<byte[]> block) {
        boolean done = false;
        while (!stopped && !done) {
            try {
                done = queue.offer(block, pollTimeout.amount, pollTimeout.unit);
            } catch (InterruptedException e) {
                // Ignored and loop again
            }
        }
    }

    private void enqueueEnd() {
        enqueue(new RingBuffer<>(0));
    }

    private byte[] readBytes() throws IOException {
        byte[] data = new byte[readSize];
        int count = 0;
        int offset = 0;
        int length = data.length;
        while (length > 0 && (count = input.read(data, offset, length)) != -1) {
            offset += count;
            length -= count;
        }
        if (count != -1) {
            return data;
        }
        if (offset <= 0) {
            return null;
        }
        return length > 0 ? ArrayFormat.copy(data, new byte[offset]) : data;
    }

    private Chunk wrapBlock(RingBuffer<byte[]> block) {
        DataPacket[] packets = toPackets(block);
        Chunk result = new Chunk(channelId, blockIndex, packets);
        blockIndex++;
        return result;
    }

    private DataPacket[] toPackets(RingBuffer<byte[]> blocks) {
        DataPacket[] result = new DataPacket[blocks.size()];
        int index = 0;
        for (byte[] block : blocks) {
            result[index] = new DataPacket(channelId, blockIndex, index, result.length, block);
            index++;
        }
        return result;
    }

    private static String $(int i) {
        return strings[i];
    }

    // Reverses the XOR with a repeating five-value key applied to the stored strings.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
