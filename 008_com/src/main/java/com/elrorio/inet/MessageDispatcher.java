package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageDispatcher implements StateListener {

    private final Connection2 transport;
    private final Map<Integer, PacketVisitor> handlers;
    private volatile boolean closed;
    private MessageListener3 listener;
    private static final String threadNameFormat = decode(toChars(""));

    public MessageDispatcher(Connection2 transport) {
        Assert.notNull(transport);
        this.transport = transport;
        this.handlers = new ConcurrentHashMap<Integer, PacketVisitor>();
    }

    @Override
    public void onStateChange(MessageListener3 listener) {
        Assert.notNull(listener);
        this.listener = listener;
        closed = false;

        startReaderThread();
    }

    @Override
    public void onClose() {
        closed = true;
    }

    public void onPacket(int packetNumber, PacketVisitor visitor) {
        Assert.notNull(visitor);
        handlers.put(packetNumber, visitor);
    }

    public void onSlot(int packetNumber) {
        handlers.remove(packetNumber);
    }

    private void startReaderThread() {
        Runnable task = new TaskRunner((MessageDispatcher) this);
        Thread reader = new Thread(task, String.format(threadNameFormat, transport.getAddress()));
        reader.setDaemon(true);
        reader.start();
    }

    final void readLoop() {
        while (!closed) {
            dispatchNext();
        }
    }

    private void dispatchNext() {
        try {
            AbstractEndpoint endpoint = transport.receive();
            PacketVisitor visitor = handlers.get(endpoint.id);
            if (visitor != null) {
                visitor.onPacket(endpoint);
            } else{
                listener.onMessage(endpoint);
            }
        } catch (InterruptedIOException ignored) {
        } catch (Throwable error) {
            handleError(error);
        }
    }

    private void handleError(Throwable cause) {
        if (!closed) {
            listener.onError(cause);
        }
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 108;
        }
        return chars;
    }

    private static String decode(char[] in){
        // XOR with a repeating five-character key
        for (int i = 0, l = in.length; i < l; i++)
            in[i] ^= (i % 5 == 0 ? 18 : i % 5 == 1 ? 25 : i % 5 == 2 ? 113 : i % 5 == 3 ? 51 : 108);
        return new String(in).intern();
    }
}
