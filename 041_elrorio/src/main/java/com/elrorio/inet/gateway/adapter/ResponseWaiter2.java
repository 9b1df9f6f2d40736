package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Preconditions;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class ResponseWaiter2 implements ResponseHandler {

    private final String target;
    private final String payload;
    private final Lock lock;
    private final Condition condition;
    private String errorMessage;
    final AgentAdapter adapter;

    ResponseWaiter2(AgentAdapter adapter, String target, String payload) {
        this.adapter = adapter;
        Preconditions.checkNotNull((Object) target);
        this.target = target;
        Preconditions.checkNotNull((Object) payload);
        this.payload = payload;
        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();
    }

    public void awaitResponse() throws Exception {
        lock.lock();
        try {
            errorMessage = null;
            adapter.send(new CredentialsMessage(target, payload));
            if (!condition.await(adapter.timeout.toMillis(), TimeUnit.MILLISECONDS)) {
                throw new Exception(messages[1]);
            }
            if (errorMessage != null) {
                throw new Exception(errorMessage);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onComplete() {
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onError(ErrorCode2 errorType, String errorString) {
        lock.lock();
        try {
            errorMessage = String.format(messages[0], errorType, errorString);
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    private static final String[] messages;

    // Decodes the message table: each chunk is prefixed by its length and XOR-masked.
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '"';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (58 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = decoded;
    }
}
