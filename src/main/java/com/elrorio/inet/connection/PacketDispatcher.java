package com.elrorio.inet.connection;

import com.elrorio.inet.packet.Chunk;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PacketDispatcher implements AutoCloseable {

//region Constructor
    public PacketDispatcher(Connection2 transport) {
        Preconditions.requireNonNull(transport);
        this.transport = transport;
        handlers = new ConcurrentHashMap<>();
    }

//endregion Constructor


//region Public Methods
    public void setListener(DispatchListener listener) {
        Preconditions.requireNonNull(listener);
        this.listener = listener;
        closed = false;
        startThread();
    }

    @Override
    public void close() {
        closed = true;
    }

    public void addHandler(int type, PacketHandler handler) {
        Preconditions.requireNonNull(handler);
        handlers.put(type, handler);
    }

    public void removeHandler(int type) {
        handlers.remove(type);
    }

    public void send(Chunk packet) throws IOException {
        transport.send(packet);
    }

//endregion Public Methods


//region Private Methods
    private void startThread() {
        DispatchTask task = new DispatchTask(this);
        Thread thread = new Thread(task, String.format(threadNameFormat, transport.getRemoteAddress()));
        thread.setDaemon(true);
        thread.start();
    }

    final void dispatchLoop() {
        Preconditions[] guards = AdaptiveRateController.getGuards();
        while (!closed) {
            dispatchOne();
            if (guards == null) {
                break;
            }
        }
    }

    private void dispatchOne() {
        Preconditions[] guards = AdaptiveRateController.getGuards();
        try {
            Chunk packet = transport.receive();
            PacketHandler handler = handlers.get(packet.type);
            if (handler != null) {
                handler.handle(packet);
                if (guards != null) {
                    return;
                }
            }
            listener.onPacket(this, packet);
        } catch (InterruptedIOException e) {
            // ignore
        } catch (Throwable e) {
            notifyError(e);
        }
    }

    private void notifyError(Throwable error) {
        if (!closed) {
            listener.onError(this, error);
        }
    }

    // Removes the XOR mask from a stored string
    private static String decode(String encoded, int key) {
        int[] mask = {72, 68, 41, 52, 42, 81, 35};
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

//endregion Private Methods


//region Fields
    private final Connection2 transport;
    private final Map<Integer, PacketHandler> handlers;
    private volatile boolean closed;
    private DispatchListener listener;
    private static final String threadNameFormat;

//endregion Fields

    static {
        threadNameFormat = decode("", 101);
    }

}
