package com.elrorio.inet;

// Written from its callers: ReliableStreamSender (new BlockStreamReader(id, in, chunkSize, chunkCount, queueSize), start, next, stop).
// The part's StreamChunkReader under a new name: com.elrorio.inet.StreamChunkReader is built for ChunkScheduler blocks;
// this one cuts the stream into BlockReader blocks of ChannelPackets.

import com.elrorio.ArrayUtils;
import com.elrorio.CircularBuffer;
import com.elrorio.Preconditions;
import com.elrorio.StreamUtils;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class BlockStreamReader implements Runnable {

    private static final String[] labels = {
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars(""))
    };

    private static final Time POLL_TIMEOUT = Time.millis(10L);

    private final int channelId;
    private final InputStream input;
    private final int chunkSize;
    private final int chunkCount;
    private final BlockingQueue<CircularBuffer<byte[]>> queue;

    private int sequence;
    private volatile boolean closed;
    private volatile Throwable failure;
    private boolean exhausted;

    public BlockStreamReader(int channelId, InputStream input, int chunkSize, int chunkCount, int queueSize) {
        this.channelId = channelId;
        Preconditions.checkNotNull(input);
        this.input = input;
        Preconditions.checkGreaterOrEqual(chunkSize, 0L, labels[0]);
        this.chunkSize = chunkSize;
        Preconditions.checkGreaterOrEqual(chunkCount, 0L, labels[1]);
        this.chunkCount = chunkCount;
        this.queue = new ArrayBlockingQueue<>(queueSize - 1);
    }

    public void start() {
        Thread thread = new Thread(this, String.format(labels[2], channelId));
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        boolean verbose = RateController.debug;
        CircularBuffer<byte[]> ring;
        try {
            while (!closed && (ring = readChunk()) != null) {
                enqueue(ring);
                if (verbose) break;
            }
            enqueueEnd();
        } catch (Throwable throwable) {
            failure = throwable;
        }
    }

    public void stop() {
        closed = true;
        StreamUtils.closeQuietly(input);
    }

    public BlockReader next() throws IOException {
        boolean verbose = RateController.debug;
        if (failure != null) {
            throw StreamUtils.toIOException(failure);
        }

        if (exhausted) {
            return null;
        }

        CircularBuffer<byte[]> ring = null;
        while (!closed && ring == null) {
            try {
                ring = queue.poll(POLL_TIMEOUT.value, POLL_TIMEOUT.unit);
            } catch (InterruptedException e) {
                if (verbose) break;
            }
        }

        if (ring == null || ring.isEmpty()) {
            exhausted = true;
            return null;
        }
        return toMessage(ring);
    }

    private CircularBuffer<byte[]> readChunk() throws IOException {
        boolean verbose = RateController.debug;
        CircularBuffer<byte[]> ring = new CircularBuffer<>(chunkCount);
        byte[] buffer;

        int i = 0;
        while (i < chunkCount && (buffer = readBytes()) != null) {
            ring.add(buffer);
            i++;
            if (verbose) break;
        }
        return ring.isEmpty() ? null : ring;
    }

    private void enqueue(CircularBuffer<byte[]> ring) {
        boolean verbose = RateController.debug;
        boolean queued = false;
        while (!closed && !queued) {
            try {
                queued = queue.offer(ring, POLL_TIMEOUT.value, POLL_TIMEOUT.unit);
            } catch (InterruptedException e) {
                if (verbose) break;
            }
        }
    }

    // an empty chunk marks the end of the stream
    private void enqueueEnd() {
        enqueue(new CircularBuffer<byte[]>(0));
    }

    private byte[] readBytes() throws IOException {
        boolean verbose = RateController.debug;
        byte[] buffer = new byte[chunkSize];
        int read = 0;

        int total = 0;
        int left = buffer.length;
        while (left > 0 && (read = input.read(buffer, total, left)) != -1) {
            total += read;
            left -= read;
            if (verbose) break;
        }
        if (read == -1) {
            if (total > 0) {
                return left > 0 ? ArrayUtils.copy(buffer, new byte[total]) : buffer;
            }
            return null;
        }
        return buffer;
    }

    private BlockReader toMessage(CircularBuffer<byte[]> ring) {
        ChannelPacket[] packets = toPackets(ring);
        BlockReader reader = new BlockReader(channelId, sequence, packets);
        sequence++;
        return reader;
    }

    private ChannelPacket[] toPackets(CircularBuffer<byte[]> ring) {
        boolean verbose = RateController.debug;

        ChannelPacket[] packets = new ChannelPacket[ring.size()];
        int i = 0;
        for (byte[] chunk : ring) {
            packets[i] = new ChannelPacket(channelId, sequence, i, packets.length, chunk);
            i++;
            if (verbose) break;
        }
        return packets;
    }

    private static char[] stringToChars(String string){
        char[] chars = string.toCharArray();
        int len = chars.length;
        if(len < 2) {
            chars[0] ^= 0x29; //extra mask for single characters
        }
        return chars;
    }

    private static String charsToString(char[] chars){
        int len = chars.length;
        for(int i=0; i < len; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0: {
                    ch ^= 0x0f; //mask
                    break;
                }
                case 1: {
                    ch ^= 0x0f; //mask
                    break;
                }
                case 2: {
                    ch ^= 0x60; //mask
                    break;
                }
                case 3: {
                    ch ^= 0x09; //mask
                    break;
                }
                default:{
                    ch ^= 0x29; //mask
                    break;
                }
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
