package com.elrorio.inet.reader;

import com.elrorio.inet.message.DataMessage;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.BoundedList;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Transforms InputStream data into MessageBatch format.
 */
public class StreamReader implements Runnable {

    // Fields
    private final int threadId;
    private final InputStream input;
    private final int blockSize;
    private final int blockCount;
    private final BlockingQueue<BoundedList<byte[]>> queue;
    private int batchIndex;
    private volatile boolean stopped;
    private volatile Throwable failure;
    private boolean finished;
    private static final Time pollTimeout = Time.millis(10);
    private static final String[] strings;

    // Decodes the packed string table
    static {
        int[] key = {109, 44, 124, 54, 77, 60, 56};
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (24 ^ key[j % 7]));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }


    public StreamReader(int threadId, InputStream input, int blockSize, int blockCount, int queueSize) {
        this.threadId = threadId;
        Parameters.assertNotNull(input);
        this.input = input;
        Parameters.assertGreater(blockSize, 0L, strings[0]);
        this.blockSize = blockSize;
        Parameters.assertGreater(blockCount, 0L, strings[2]);
        this.blockCount = blockCount;
        this.queue = new ArrayBlockingQueue<BoundedList<byte[]>>(queueSize - 1);
    }


    public void start() {
        final Thread t = new Thread(this, String.format(strings[1], threadId));
        t.setDaemon(true);
        t.start();
    }


    @Override
    public void run() {
        try {
            while (!stopped) {
                BoundedList<byte[]> batch = readBlock();
                if (batch != null) {
                    enqueue(batch);
                    continue;
                }
                break;
            }
            enqueueEndMarker();
        } catch (Throwable e) {
            failure = e;
        }

    }


    public void stop() {
        stopped = true;
        StreamUtils.closeQuietly(input);
    }


    public MessageBatch readBatch() throws IOException {
        if (failure != null) {
            throw StreamUtils.toIOException(failure);
        }
        if (finished) {
            return null;
        }

        BoundedList<byte[]> batch = null;
        while (!stopped && batch == null) {
            try {
                batch = this.queue.poll(pollTimeout.value, pollTimeout.unit);
            } catch (InterruptedException e) {
                // interruption is ignored, the loop checks the stop flag again
            }
        }
        if (batch == null || batch.isEmpty()) {
            finished = true;
            return null;
        }

        return buildBatch(batch);
    }


    private BoundedList<byte[]> readBlock() throws IOException {
        final BoundedList<byte[]> blocks = new BoundedList<byte[]>(blockCount);
        for (int i = 0; i < blockCount; i++) {
            byte[] block = readFully();
            if (block != null) {
                blocks.add(block);
            } else {
                break;
            }
        }
        return blocks.isEmpty() ? null : blocks;
    }


    private void enqueue(BoundedList<byte[]> batch) {
        boolean queued = false;
        while (!stopped && !queued) {
            try {
                queued = queue.offer(batch, pollTimeout.value, pollTimeout.unit);
            } catch (InterruptedException e) {
                // interruption is ignored, the loop checks the stop flag again
            }
        }
    }


    private void enqueueEndMarker() {
        enqueue(new BoundedList<byte[]>(0));
    }


    private byte[] readFully() throws IOException {
        final byte[] block = new byte[blockSize];
        int offset = 0;
        int length = block.length;
        int read = 0;
        while (length > 0) {
            read = input.read(block, offset, length);
            if (read != -1) {
                offset += read;
                length -= read;
                continue;
            }
            break;
        }
        if (read == -1) {
            return offset > 0 ? (length > 0 ? ArrayUtils.copy(block, new byte[offset]) : block) : null;
        } else {
            return block;
        }
    }


    private MessageBatch buildBatch(BoundedList<byte[]> blocks) {
        final DataMessage[] messages = toMessages(blocks);
        final MessageBatch batch = new MessageBatch(threadId, batchIndex, messages);
        batchIndex++;
        return batch;
    }


    private DataMessage[] toMessages(BoundedList<byte[]> blocks) {
        DataMessage[] messages = new DataMessage[blocks.size()];
        int i = 0;
        for (byte[] block : blocks) {
            messages[i] = new DataMessage(threadId, batchIndex, i, messages.length, block);
            i++;
        }
        return messages;
    }

}
