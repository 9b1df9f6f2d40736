package com.elrorio.inet.session;

import com.elrorio.inet.endpoint.Route;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.elrorio.Preconditions.requireNonNull;

/**
 * Dispatches received messages to registered handlers.
 */
public class MessageDispatcher implements AutoCloseable {

    //region Constants
    private final static String threadNameFormat = decode(43, prepare(""));
    //endregion

    //region Fields
    private final Connection2 connection;
    private final Map<Integer, MessageHandler> handlers;
    private volatile boolean closed;
    private DispatchListener listener;
    //endregion

    //region Constructors
    public MessageDispatcher(Connection2 connection) {
        requireNonNull(connection);

        this.connection = connection;
        this.handlers = new ConcurrentHashMap<Integer, MessageHandler>();
    }
    //endregion

    //region Public methods
    public void setListener(DispatchListener listener) {
        requireNonNull(listener);

        this.listener = listener;
        this.closed = false;

        startThread();
    }

    @Override
    public void close() {
        closed = true;
    }

    public void registerHandler(int slot, MessageHandler handler) {
        requireNonNull(handler);

        handlers.put(slot, handler);
    }

    public void unregisterHandler(int slot) {
        handlers.remove(slot);
    }

    public void send(Route route) throws IOException {
        connection.send(route);
    }
    //endregion

    //region Private methods
    private void startThread() {
        Runnable runnable = new DispatchLoop(this);
        Thread thread = new Thread(runnable, String.format(threadNameFormat, connection.getAddress()));
        thread.setDaemon(true);
        thread.start();
    }

    final void runLoop() {
        int mask = RateController2.computeMask();
        while (!closed) {
            dispatchNext();

            if (mask == 0) break;
        }
    }

    private void dispatchNext() {
        int flag = RateController2.getFlag();
        try {
            Route route = connection.receive();
            MessageHandler handler = handlers.get(route.slot);

            if (handler != null) {
                handler.handle(route);

                if (flag == 0) return;
            }

            listener.onMessage(this, route);
        } catch (InterruptedIOException e) {
        } catch (Throwable e) {
            reportError(e);
        }
    }

    private void reportError(Throwable error) {
        if (!closed) {
            listener.onError(this, error);
        }
    }

    // Decodes an obfuscated string literal.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 33;
                    break;
                case 1:
                    salt = 91;
                    break;
                case 2:
                    salt = 107;
                    break;
                case 3:
                    salt = 109;
                    break;
                case 4:
                    salt = 96;
                    break;
                case 5:
                    salt = 87;
                    break;
                default:
                    salt = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }
    //endregion

}
