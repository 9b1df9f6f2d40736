package com.elrorio.inet.udp.channel;

import com.elrorio.inet.udp.transfer.protocol.channel.packet.Packet;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Packet dispatcher class.
 * <p>Maintains handler map and starts receive thread loop on dispatcher start.
 * In receive loop, reads packets from channel and calls handlers to process packets.
 * <p>If no handlers exist for particular packet, calls
 * {@link ErrorListener#onUnhandled(Packet)} method.
 */
public class PacketDispatcher implements Dispatcher {

    private final Channel channel;
    private final Map<Integer, PacketHandler> handlers;

    private volatile boolean stopped;
    private ErrorListener errorListener;

    // Strings are stored XOR-masked and unmasked on class load.
    private static final String THREAD_NAME_FORMAT = decode("");

    /**
     * Class constructor.
     *
     * @param channel channel used for packet send/receive, must be non-null
     * @throws NullPointerException if channel is null
     */
    public PacketDispatcher(Channel channel) {
        Preconditions.checkNotNull(channel);
        this.channel = channel;
        handlers = new ConcurrentHashMap<Integer, PacketHandler>();
    }

    /**
     * Starts and initializes receiver loop.
     *
     * @param errorListener error listener instance, must be non-null
     * @throws NullPointerException if error listener is null
     */
    @Override
    public void start(ErrorListener errorListener) {
        Preconditions.checkNotNull(errorListener);
        this.errorListener = errorListener;
        stopped = false;
        startThread();
    }

    /**
     * Stops dispatcher from receiving thread.
     */
    @Override
    public void stop() {
        stopped = true;
    }

    /**
     * Adds packet handler into dispatcher cache.
     *
     * @param packetId packet id
     * @param handler packet handler that processes packets if registered
     * @throws NullPointerException if packet handler is null
     */
    @Override
    public void addHandler(int packetId, PacketHandler handler) {
        Preconditions.checkNotNull(handler);
        handlers.put(packetId, handler);
    }

    /**
     * Removes handler from dispatcher cache.
     *
     * @param packetId packet id
     */
    @Override
    public void removeHandler(int packetId) {
        handlers.remove(packetId);
    }

    /**
     * Sends packet over channel.
     *
     * @param packet packet to send
     * @throws IOException if socket error occurs
     */
    @Override
    public void dispatchSend(Packet packet) throws IOException {
        channel.send(packet);
    }

    private void startThread() {
        ReceiveLoop receiveLoop = new ReceiveLoop(this);
        Thread thread = new Thread(receiveLoop, String.format(THREAD_NAME_FORMAT, channel.getLocalAddress()));
        thread.setDaemon(true);
        thread.start();
    }

    private void loop() {
        boolean flag = AdaptiveRateController.flowSwitch;
        while (!stopped) {
            dispatchNext();
            if (flag) {
                break;
            }
        }
    }

    private void dispatchNext() {
        boolean flag = AdaptiveRateController.flowSwitch;
        try {
            Packet packet = channel.receive();
            PacketHandler handler = handlers.get(packet.id);
            if (flag || handler != null) {
                handler.handle(packet);
                if (!flag) {
                    return;
                }
            }
            errorListener.onUnhandled(packet);
        } catch (InterruptedIOException ignored) {
        } catch (Throwable error) {
            reportError(error);
        }
    }

    private void reportError(Throwable error) {
        if (AdaptiveRateController.flowSwitch || !stopped) {
            errorListener.onError(error);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    // Entry point for the receive thread.
    static void runReceiveLoop(PacketDispatcher dispatcher) {
        dispatcher.loop();
    }
}
