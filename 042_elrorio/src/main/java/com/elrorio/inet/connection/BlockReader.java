package com.elrorio.inet.connection;

import com.elrorio.inet.message.DataMessage;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.BoundedList;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class BlockReader implements Runnable {
    
    private static final Time timeout = Time.millis(10L);
    
    private final int channel;
    private final InputStream input;
    private final int blockSize;
    private final int blocksPerBatch;
    private final BlockingQueue<BoundedList<byte[]>> queue;
    
    private int sequence;
    private volatile boolean stopped;
    private volatile Throwable failure;
    private boolean endOfStream;
    
    public BlockReader(int channel, InputStream input, int blockSize, int blocksPerBatch, int queueCapacity) {

        this.channel = channel;
        
        Preconditions.requireNonNull(input);
        this.input = input;

        String[] strings = BlockReader.strings;
        Preconditions.checkGreater(blockSize, 0L, strings[0]);
        this.blockSize = blockSize;

        Preconditions.checkGreater(blocksPerBatch, 0L, strings[1]);
        this.blocksPerBatch = blocksPerBatch;
        
        this.queue = new ArrayBlockingQueue<>(queueCapacity - 1);

    }
    
    public void start() {
        Thread thread = new Thread(this, String.format(strings[2], channel));
        thread.setDaemon(true);
        thread.start();
    }
    
    @Override
    public void run() {
        
        try {

            while (!stopped) {
                
                BoundedList<byte[]> batch = readBatch();
                
                if (null != batch) {
                    enqueue(batch);
                } else {
                    break;
                }
                
            }
            
            signalEnd();

        } catch (Throwable e) {
            failure = e;
        }
        
    }

    public void stop() {
        stopped = true;
        StreamUtils.closeQuietly(input);
    }

    public DataChunk nextChunk() throws IOException {

        if (null != failure) {
            throw StreamUtils.toIOException(failure);
        }

        if (endOfStream) {
            return null;
        }

        BoundedList<byte[]> blocks = null;

        while (!stopped && blocks == null) {
            try {
                blocks = queue.poll(timeout.value, timeout.unit);
            } catch (InterruptedException e) {
                // interruption is ignored; polling goes on until data arrives or the reader stops
            }
        }

        if (null == blocks || blocks.isEmpty()) {
            endOfStream = true;
            return null;
        }
        
        return makeChunk(blocks);

    }
    
    private BoundedList<byte[]> readBatch() throws IOException {

        BoundedList<byte[]> batch = new BoundedList<>(blocksPerBatch);

        
        for (int i = 0; i < blocksPerBatch; ++i) {
            
            byte[] block = readBlock();
            if (block != null) {
                batch.add(block);
            } else {
                break;
            }
            
        }
        
        return batch.isEmpty() ? null : batch;
    }
    
    private void enqueue(BoundedList<byte[]> batch) {

        boolean queued = false;

        while (!stopped && !queued) {
            try {
                queued = queue.offer(batch, timeout.value, timeout.unit);
            } catch (InterruptedException e) {
                // interruption is ignored; offering goes on until queued or the reader stops
            }
        }

    }
    
    private void signalEnd() {
        enqueue(new BoundedList<>(0));
    }

    private byte[] readBlock() throws IOException {

        byte[] buffer = new byte[blockSize];
        int offset = 0;
        int read = 0;
        
        int remaining = buffer.length;
        
        while (remaining > 0 && (read = input.read(buffer, offset, remaining)) != -1) {
            offset += read;
            remaining -= read;
        }

        return (read != -1) ? buffer : offset > 0 ? (
            remaining > 0 ? ArrayUtils.copy(buffer, new byte[offset]) : buffer
        ) : null;
    
    }

    private DataChunk makeChunk(BoundedList<byte[]> blocks) {
        DataMessage[] messages = toMessages(blocks);
        DataChunk dataChunk = new DataChunk(channel, sequence, messages);
        sequence++;

        return dataChunk;
    }

    private DataMessage[] toMessages(BoundedList<byte[]> blocks) {
        DataMessage[] messages = new DataMessage[blocks.size()];

        int index = 0;
        
        for(byte[] block : blocks) {
            
            DataMessage blockMessage = new DataMessage(channel, sequence, index, messages.length, block);
            messages[index] = blockMessage;
            
            index++;
            
        }
        
        return messages;
        
    }

    private static final String[] strings;
    static {
        // Decodes the string table: encoded segments, each after the first preceded by its length character
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 27;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (123 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
