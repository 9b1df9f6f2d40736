package com.elrorio.inet;

import com.elrorio.Preconditions2;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageDispatcher implements AutoCloseable {
    private final Connection3 transport;
    private final Map<Integer, MessageHandler3> handlers;
    private volatile boolean closed;

    private ResultListener listener;

    private static final String threadNameFormat = xorDecode(toXorArray(""));

    public MessageDispatcher(Connection3 transport) {
        Preconditions2.checkNotNull(transport);
        this.transport = transport;
        this.handlers = new ConcurrentHashMap<>();
    }

    public void setListener(ResultListener listener) {
        Preconditions2.checkNotNull(listener);
        this.listener = listener;
        closed = false;
        startThread();
    }

    @Override
    public void close() {
        closed = true;
    }

    public void addHandler(int reference, MessageHandler3 handler) {
        Preconditions2.checkNotNull(handler);
        handlers.put(reference, handler);
    }

    public void removeHandler(int reference) {
        handlers.remove(reference);
    }

    public void send(AbstractSocketConfig message) throws IOException {
        transport.send(message);
    }

    private void startThread() {
        CallbackRunner runner = new CallbackRunner(this);
        Thread receiverThread = new Thread(runner, String.format(threadNameFormat, transport.getRemoteAddress()));
        receiverThread.setDaemon(true);
        receiverThread.start();
    }

    final void runLoop() {
        boolean debug = RateController.debug;

        while (!closed) {
            receiveOne();
            if (debug) {
                return;
            }
        }
    }

    private void receiveOne() {

        try {
            AbstractSocketConfig message = transport.receiveMessage();
            MessageHandler3 handler = handlers.get(message.version);
            if (handler != null) {
                handler.handle(message);
                if (!RateController.debug) return;
            }
            listener.onResult(this, message);
        } catch (InterruptedIOException e) {
            // ignore
        } catch (Throwable t) {
            notifyError(t);
        }
    }

    private void notifyError(Throwable throwable) {
        if (!closed) {
            listener.onFailure(this, throwable);
        }
    }

    private static char[] toXorArray(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0x43;
        }
        return arr;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
