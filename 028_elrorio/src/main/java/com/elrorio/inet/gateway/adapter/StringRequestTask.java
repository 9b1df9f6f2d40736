package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Preconditions;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class StringRequestTask implements RequestListener {

    private final String name;
    private final String argument;
    private final Lock lock;
    private final Condition responseReady;

    private String result;
    private String error;
    private final GatewayAdapter adapter;
    private static final String[] messages;

    // Decodes the message table from its encoded form.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u001d';
        int[] mask = {21, 100, 38, 70, 66, 121, 113};
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] ^= 24 ^ mask[index % 7];
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(offset);
        }
        messages = decoded;
    }

    StringRequestTask(GatewayAdapter adapter, String name, String argument) {
        this.adapter = adapter;
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull((Object) argument);
        this.argument = argument;
        lock = new ReentrantLock();
        responseReady = lock.newCondition();
    }

    public String execute() throws Exception {
        lock.lock();
        try {
            error = null;
            adapter.sendMessage(new CredentialsMessage(name, argument));
            if (!responseReady.await(GatewayAdapter.timeout.toMillis(), TimeUnit.MILLISECONDS)) {
                throw new Exception(messages[2]);
            } else if (result != null) {
                return result;
            } else if (error != null) {
                throw new Exception(error);
            } else {
                throw new Exception(messages[0]);
            }
        } catch (Exception e) {
            throw unwrap(e);
        } finally {
            lock.unlock();
        }
    }

    public void setResult(String result) {
        lock.lock();
        try {
            this.result = result;
            responseReady.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onCompleted() {
        // ignored
    }

    @Override
    public void onError(ErrorCode errorCode, String message) {
        lock.lock();
        try {
            error = String.format(messages[1], errorCode, message);
            responseReady.signalAll();
        } finally {
            lock.unlock();
        }
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

}
