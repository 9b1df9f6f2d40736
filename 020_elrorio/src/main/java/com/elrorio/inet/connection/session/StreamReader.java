package com.elrorio.inet.connection.session;

import com.elrorio.inet.frame.DataPacket;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.Guard;
import com.elrorio.util.IOTools;
import com.elrorio.util.Time;
import com.elrorio.util.collect.RingBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class StreamReader implements Runnable {
    private static final Time timeout = Time.millis(10);

    private final int streamId;
    private final InputStream input;
    private final int blockSize;
    private final int blockCount;
    private final BlockingQueue<RingBuffer<byte[]>> queue;

    private int nextIndex;
    private volatile boolean closed;
    private volatile Throwable failure;
    private boolean finished;

    public StreamReader(int streamId, InputStream input, int blockSize, int blockCount, int windowSize) {
        this.streamId = streamId;
        Guard.checkNotNull(input);
        this.input = input;
        Guard.checkBound(blockSize, 0L, strings[0]);
        this.blockSize = blockSize;
        Guard.checkBound(blockCount, 0L, strings[2]);
        this.blockCount = blockCount;
        this.queue = new ArrayBlockingQueue<RingBuffer<byte[]>>(windowSize - 1);
    }

    public void start() {
        Thread thread = new Thread(this, String.format(strings[1], Integer.valueOf(streamId)));
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        try {
            while (!closed) {
                RingBuffer<byte[]> block = readBlock();
                if (block != null) {
                    enqueue(block);
                    continue;
                }
                break;
            }
            enqueueEnd();
        } catch (Throwable e) {
            failure = e;
        }
    }

    public void stop() {
        closed = true;
        IOTools.close(input);
    }

    public Segment nextSegment() throws IOException {
        if (failure != null) {
            throw IOTools.wrap(failure);
        }
        if (finished) {
            return null;
        }

        RingBuffer<byte[]> segment = null;
        while (true) {
            if (closed || segment != null) {
                break;
            }
            try {
                segment = queue.poll(timeout.value, timeout.unit);
            } catch (InterruptedException e) {
                // interruption is ignored; polling goes on until a block arrives or the reader is closed
            }
        }

        if (segment == null || segment.isEmpty()) {
            finished = true;
            return null;
        }

        return createSegment(segment);
    }

    private RingBuffer<byte[]> readBlock() throws IOException {
        RingBuffer<byte[]> fragments = new RingBuffer<byte[]>(blockCount);
        for (int i = 0; i < blockCount; i++) {
            byte[] fragment = readFully();
            if (fragment != null) {
                fragments.add(fragment);
            } else {
                break;
            }
        }

        return fragments.isEmpty() ? null : fragments;
    }

    private void enqueue(RingBuffer<byte[]> data) {
        boolean enqueued = false;
        while (!closed && !enqueued) {
            try {
                enqueued = queue.offer(data, timeout.value, timeout.unit);
            } catch (InterruptedException e) {
                // retried until the block is queued or the reader is closed
            }
        }
    }

    // an empty block marks the end of the stream
    private void enqueueEnd() {
        enqueue(new RingBuffer<byte[]>(0));
    }

    private byte[] readFully() throws IOException {
        byte[] result = new byte[blockSize];
        int read = 0;
        int pos = 0;
        int size = result.length;
        while (size > 0) {
            if ((read = input.read(result, pos, size)) != -1) {
                pos += read;
                size -= read;
            } else {
                break;
            }
        }

        if (read != -1) {
            return result;
        }

        if (pos > 0) {
            read = size;
        } else {
            return null;
        }

        return read > 0 ? ArrayUtil.copy(result, new byte[pos]) : result;
    }

    private Segment createSegment(RingBuffer<byte[]> blocks) {
        DataPacket[] fragments = createFragments(blocks);
        Segment result = new Segment(streamId, nextIndex, fragments);

        ++nextIndex;

        return result;
    }

    private DataPacket[] createFragments(RingBuffer<byte[]> blocks) {
        DataPacket[] fragments = new DataPacket[blocks.size()];
        int count = 0;
        for (byte[] block : blocks) {
            fragments[count] = new DataPacket(streamId, nextIndex, count, fragments.length, block);
            ++count;
        }
        return fragments;
    }

    private static final String[] strings;

    // decodes the string constants used by this class
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001b';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 36;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 64;
                        break;
                    case 4:
                        key = 65;
                        break;
                    case 5:
                        key = 123;
                        break;
                    default:
                        key = 48;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (30 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            break;
        }

        strings = decoded;
    }
}
