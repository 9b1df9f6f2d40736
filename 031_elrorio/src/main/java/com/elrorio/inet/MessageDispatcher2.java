package com.elrorio.inet;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.elrorio.Preconditions;

/**
 * Handles incoming messages.
 * It creates thread to receive messages.
 * On each message it checks if there is {@link MessageHandler4} associated with the message's channel id.
 * If yes - delegates message processing to it.
 * Otherwise, message is passed to {@link EndpointDispatchListener}.
 */
public class MessageDispatcher2 implements AutoCloseable {

    private final EndpointChannel connection;
    private final Map<Integer, MessageHandler4> handlers;
    private volatile boolean closed;
    private EndpointDispatchListener dispatcher;
    private static final String threadNameFormat = decodeString(decodeChars(""));

    public MessageDispatcher2(EndpointChannel connection) {
        Preconditions.checkNotNull(connection);
        this.connection = connection;
        this.handlers = new ConcurrentHashMap<Integer, MessageHandler4>();
    }

    public void start(EndpointDispatchListener onCommandDispatcher) {
        Preconditions.checkNotNull(onCommandDispatcher);
        this.dispatcher = onCommandDispatcher;
        closed = false;
        startReaderThread();
    }

    @Override
    public void close() {
        closed = true;
    }

    public void addHandler(int id, MessageHandler4 handler) {
        Preconditions.checkNotNull(handler);
        handlers.put(id, handler);
    }

    public void removeHandler(int id) {
        handlers.remove(id);
    }

    public void send(ChannelEndpoint msg) throws IOException {
        connection.send(msg);
    }

    private void startReaderThread() {
        Thread thread = new Thread(new DelegatingRunnable(this), String.format(threadNameFormat, connection.getRemoteAddress()));
        thread.setDaemon(true);
        thread.start();
    }

    final void readLoop() {
        boolean stop = ControlFlags.flag;
        while (!closed) {
            readOne();
            if (stop)
                break;
        }
    }

    private void readOne() {
        try {
            ChannelEndpoint msg = connection.receive();
            MessageHandler4 handler = handlers.get(msg.channelId);
            if (handler != null) {
                handler.handle(msg);
                if (!ControlFlags.flag)
                    return;
            }

            dispatcher.onResult(this, msg);
        } catch (InterruptedIOException e) {
        } catch (Throwable e) {
            handleError(e);
        }
    }

    private void handleError(Throwable e) {
        if (!closed)
            dispatcher.onError(this, e);
    }

    private static char[] decodeChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 103);
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for (int i = 0, len; i < (len = chars.length); i++)
            chars[i] = (char) (chars[i] ^ (
                    i % 5 == 0 ? 77 :
                            i % 5 == 1 ? 25 :
                                    i % 5 == 2 ? 94 :
                                            i % 5 == 3 ? 124 :
                                                    103
            ));
        return (new String(chars)).intern();
    }
}
