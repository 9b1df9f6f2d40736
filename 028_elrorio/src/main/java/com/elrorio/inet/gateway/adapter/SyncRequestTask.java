package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Preconditions;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class SyncRequestTask implements RequestListener {

    private final String command;
    private final String argument;
    private final Lock lock;
    private final Condition responseReady;

    private String error;
    private final GatewayAdapter adapter;
    private static final String[] messages;

    // Decodes the message table from its encoded form.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '"';
        int[] mask = {55, 111, 83, 30, 83, 81, 111};
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] ^= 113 ^ mask[index % 7];
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(offset);
        }
        messages = decoded;
    }

    SyncRequestTask(GatewayAdapter adapter, String command, String argument) {
        this.adapter = adapter;
        Preconditions.checkNotNull((Object) command);
        this.command = command;
        Preconditions.checkNotNull((Object) argument);
        this.argument = argument;
        lock = new ReentrantLock();
        responseReady = lock.newCondition();
    }

    public void execute() throws Exception {
        lock.lock();
        try {
            error = null;
            adapter.sendMessage(new ShutdownMessage(command, argument));
            if (!responseReady.await(GatewayAdapter.timeout.toMillis(), TimeUnit.MILLISECONDS)) {
                throw new Exception(messages[1]);
            } else if (error != null) throw new Exception(error);
        } catch (Exception e) {
            throw unwrap(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onCompleted() {
        lock.lock();
        try {
            responseReady.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onError(ErrorCode errorCode, String message) {
        lock.lock();
        try {
            error = String.format(messages[0], errorCode, message);
            responseReady.signalAll();
        } finally {
            lock.unlock();
        }
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

}
