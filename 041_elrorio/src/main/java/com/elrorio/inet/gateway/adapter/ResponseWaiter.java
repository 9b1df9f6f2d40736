package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Preconditions;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class ResponseWaiter implements ResponseHandler {

    final AgentAdapter adapter;

    private final String commandName;
    private final String argument;
    private final Lock lock;
    private final Condition responseReady;
    private String result;
    private String error;

    ResponseWaiter(AgentAdapter _adapter, String commandName, String argument) {
        adapter = _adapter;
        Preconditions.checkNotNull((Object) commandName);
        this.commandName = commandName;
        Preconditions.checkNotNull((Object) argument);
        this.argument = argument;
        lock = new ReentrantLock();
        responseReady = lock.newCondition();
    }

    public String execute() throws Exception {
        lock.lock();
        try {
            error = null;
            adapter.sendMessage(new CommandRequest(commandName, argument));
            if (!responseReady.await(AgentAdapter.timeout.toMillis(), TimeUnit.MILLISECONDS)) {
                throw new Exception(messages[0]);
            }
            if (result != null) {
                return result;
            } else if (error != null) {
                throw new Exception(error);
            } else {
                throw new Exception(messages[1]);
            }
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
    public void onCancel() {
    }

    @Override
    public void onError(Failure failure, String errorMessage) {
        lock.lock();
        try {
            error = String.format(messages[2], failure, errorMessage);
            responseReady.signalAll();
        } finally {
            lock.unlock();
        }
    }

    private static final String[] messages;

    // Decodes the obfuscated string table.
    static {
        String[] arr = new String[3];
        int i = 0;
        String s = "";
        int length = s.length();
        int l = 38;
        int i1 = -1;
        while (true) {
            i1++;
            char[] chars = s.substring(i1, i1 + l).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (25 ^ mask));
                position++;
            } while (position < chars.length);
            arr[i++] = new String(chars).intern();
            if ((i1 += l) < length) {
                l = s.charAt(i1);
                continue;
            }
            messages = arr;
            break;
        }
    }
}
