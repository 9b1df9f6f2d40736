package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class AdapterOutputStream extends OutputStream implements ResponseHandler {

    final AgentAdapter agent;
    private final String channelId;
    private final String streamName;
    private final Lock lock;
    private final Condition ready;
    private final byte[] singleByte;
    private long offset;
    private IOException pendingError;

    private AdapterOutputStream(AgentAdapter agent, String channelId, String streamName) {
        this.agent = agent;
        Preconditions.checkNotNull((Object) channelId);
        this.channelId = channelId;
        Preconditions.checkNotNull((Object) streamName);
        this.streamName = streamName;
        this.lock = new ReentrantLock();
        this.ready = this.lock.newCondition();
        this.singleByte = new byte[1];
        this.offset = (long)0;
    }

    @Override
    public void write(int b) throws IOException {
        this.singleByte[0] = (byte)b;
        this.write(this.singleByte);
    }

    @Override
    public void write(byte[] bytes, int offset, int len) throws IOException {
        this.lock.lock();

        try {
            this.pendingError = null;
            this.agent.write(new ErrorMessage(this.channelId, this.streamName, this.offset, bytes, offset, len));
            if (!this.ready.await(AgentAdapter.timeout.toMillis(), TimeUnit.MILLISECONDS)) {
                throw new IOException(strings[0]);
            }

            try {
                if (this.pendingError != null) {
                    throw this.pendingError;
                }
            } catch (Throwable e) {
                throw passThrough(e);
            }

            this.offset += (long)len;
        } catch (Throwable t) {
            throw ExceptionUtils.wrap(t);
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public void close() throws IOException {
        this.lock.lock();

        try {
            this.pendingError = null;
            this.agent.write(new CloseRequest(this.channelId, this.streamName));
            if (this.ready.await(AgentAdapter.timeout.toMillis(), TimeUnit.MILLISECONDS)) {
                try {
                    if (this.pendingError != null) {
                        throw this.pendingError;
                    }
                } catch (Throwable e) {
                    throw passThrough(e);
                }
            } else {
                throw new IOException(strings[1]);
            }
        } catch (Throwable t) {
            throw ExceptionUtils.wrap(t);
        } finally {
            this.lock.unlock();
            this.agent.handlers.remove(this.channelId);
        }

    }

    @Override
    public void acknowledge() {
        this.lock.lock();

        try {
            this.pendingError = null;
            this.ready.signalAll();
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public void setError(ErrorCode2 errorType, String message) {
        this.lock.lock();

        try {
            this.pendingError = new IOException(String.format(strings[2], errorType, message));
            this.ready.signalAll();
        } finally {
            this.lock.unlock();
        }

    }

    // Package-level constructor used by the agent adapter
    AdapterOutputStream(AgentAdapter agent, String channelId, String streamName, Object marker) {
        this(agent, channelId, streamName);
    }

    private static final String[] strings;

    private static Throwable passThrough(Throwable t) {
        return t;
    }

    // Decodes the XOR-encoded message strings
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '&';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 119;
                        break;
                    case 1:
                        key = 2;
                        break;
                    case 2:
                        key = 100;
                        break;
                    case 3:
                        key = 41;
                        break;
                    case 4:
                        key = 32;
                        break;
                    case 5:
                        key = 68;
                        break;
                    default:
                        key = 94;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (37 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < length) {
                segmentLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        strings = decoded;
    }

}
