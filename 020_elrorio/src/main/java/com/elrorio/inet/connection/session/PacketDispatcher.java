package com.elrorio.inet.connection.session;

import com.elrorio.inet.frame.Packet;
import com.elrorio.util.Guard;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("WeakerAccess")
public class PacketDispatcher implements AutoCloseable {

    private final PacketChannel transport;
    private final Map<Integer, PacketHandler> handlers;
    private volatile boolean closed;
    private ReceiveListener listener;

    public PacketDispatcher(PacketChannel transport) {
        Guard.notNull(transport);
        this.transport = transport;
        this.handlers = new ConcurrentHashMap<>();
    }

    public void setListener(ReceiveListener listener) {
        Guard.notNull(listener);
        this.listener = listener;
        this.closed = false;
        startThread();
    }

    @Override
    public void close() {
        closed = true;
    }

    public void registerHandler(int code, PacketHandler handler) {
        Guard.notNull(handler);
        handlers.put(code, handler);
    }

    public void unregisterHandler(int packetType) {
        handlers.remove(packetType);
    }

    public void send(Packet packet) throws IOException {
        transport.send(packet);
    }

    private void startThread() {
        ReceiveTask task = new ReceiveTask(this);
        Thread thread = new Thread(task, String.format(threadNameFormat, transport.getLocalAddress()));
        thread.setDaemon(true);
        thread.start();
    }

    private void receiveLoop() {
        while (!closed) {
            receiveOnce();
        }
    }

    // Packets without a registered handler go to the listener.
    private void receiveOnce() {
        try {
            Packet packet = transport.receive();
            PacketHandler handler = handlers.get(packet.connectionId);
            if (handler != null) {
                handler.handle(packet);
            } else {
                listener.onPacket(this, packet);
            }
        } catch (InterruptedIOException ignored) {
        } catch (Throwable t) {
            notifyError(t);
        }
    }

    private void notifyError(Throwable t) {
        if (!closed) {
            listener.onError(this, t);
        }
    }

    private static final String threadNameFormat;

    // Decodes the thread name format.
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int key = 68;
        int index = 0;
        while (true) {
            if (charCount <= index) {
                threadNameFormat = new String(chars).intern();
                break;
            }
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
    }

    static void runReceiveLoop(PacketDispatcher dispatcher) {
        dispatcher.receiveLoop();
    }
}
