package com.elrorio.inet;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.Time;
import com.elrorio.util.collections.CircularBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class ChunkReader implements Runnable {

    private static final Time POLL_TIMEOUT = Time.millis(100L);

    private final int streamId;
    private final InputStream input;
    private final BlockingQueue<CircularBuffer<byte[]>> queue;
    private final int bufferSize;
    private final int chunkSize;

    private int sequence;
    private volatile boolean stopped;
    private volatile Throwable failure;
    private boolean endOfStream;

    public ChunkReader(int streamId, InputStream input, int bufferSize, int chunkSize) {
        this.streamId = streamId;
        this.input = input;
        this.queue = new ArrayBlockingQueue<CircularBuffer<byte[]>>(10);
        this.bufferSize = bufferSize;
        this.chunkSize = chunkSize;
    }

    public void start() {
        Thread thread = new Thread(this, THREAD_NAME);
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        try {
            CircularBuffer<byte[]> buffer;
            while (!stopped && (buffer = readBuffer()) != null) {
                enqueue(buffer);
            }
            signalEnd();
        } catch (Throwable t) {
            failure = t;
        }
    }

    public void stop() {
        stopped = true;
    }

    public SchedulingSlot nextPacket() throws IOException {
        if (failure != null) {
            throw IOTools.ioException(failure);
        }
        if (endOfStream) {
            return null;
        }
        CircularBuffer<byte[]> buffer = null;
        while (!stopped && (buffer == null)) {
            try {
                buffer = queue.poll(POLL_TIMEOUT.value, POLL_TIMEOUT.unit);
            } catch (InterruptedException ignored) {
                // keep polling until stopped
            }
        }
        if ((buffer == null) || buffer.isEmpty()) {
            endOfStream = true;
            return null;
        }
        return toPacket(buffer);
    }

    private CircularBuffer<byte[]> readBuffer() throws IOException {
        CircularBuffer<byte[]> buffer = new CircularBuffer<byte[]>(bufferSize);
        for (int i = 0; i < bufferSize; i++) {
            byte[] chunk = readChunk();
            if (chunk == null) {
                break;
            }
            buffer.put(chunk);
        }
        return buffer.isEmpty() ? null : buffer;
    }

    private void enqueue(CircularBuffer<byte[]> buffer) {
        boolean delivered = false;
        while (!stopped && !delivered) {
            try {
                delivered = queue.offer(buffer, POLL_TIMEOUT.value, POLL_TIMEOUT.unit);
            } catch (InterruptedException ignored) {
                // keep offering until stopped
            }
        }
    }

    // An empty buffer tells the consumer that the stream has ended.
    private void signalEnd() {
        enqueue(new CircularBuffer<byte[]>(0));
    }

    private byte[] readChunk() throws IOException {
        byte[] chunk = new byte[chunkSize];
        int offset = 0;
        int remaining = chunk.length;
        int read = 0;
        while ((remaining > 0) && ((read = input.read(chunk, offset, remaining)) != -1)) {
            offset += read;
            remaining -= read;
        }
        return (read == -1) ? ((offset > 0) ? ((remaining > 0) ? ArrayTools.copy(chunk, new byte[offset]) : chunk) : null) : chunk;
    }

    private SchedulingSlot toPacket(CircularBuffer<byte[]> buffer) {
        SchedulingSlot slot = new SchedulingSlot(streamId, sequence, toFragments(buffer));
        sequence++;
        return slot;
    }

    private DataEvent[] toFragments(CircularBuffer<byte[]> buffer) {
        DataEvent[] fragments = new DataEvent[buffer.filled()];
        int index = 0;
        for (byte[] chunk : buffer) {
            fragments[index] = new DataEvent(streamId, sequence, index, fragments.length, chunk);
            index++;
        }
        return fragments;
    }

    private static final String THREAD_NAME = decodeString(toCharBuffer(""));

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] = (char) (buffer[0]^ 0x69);
        }
        return buffer;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] buffer) {
        for (int i = 0, length = buffer.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    buffer[i] = (char) (buffer[i] ^ 0x31);
                    break;
                case 1:
                    buffer[i] = (char) (buffer[i] ^ 0x74);
                    break;
                case 2:
                    buffer[i] = (char) (buffer[i] ^ 0x2a);
                    break;
                case 3:
                    buffer[i] = (char) (buffer[i] ^ 0x70);
                    break;
                default:
                    buffer[i] = (char) (buffer[i] ^ 0x69);
                    break;
            }
        }
        return new String(buffer).intern();
    }
}
