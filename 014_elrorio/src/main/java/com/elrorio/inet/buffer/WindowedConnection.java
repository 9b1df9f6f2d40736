package com.elrorio.inet.buffer;

import java.net.InetSocketAddress;
import java.util.logging.Level;
import com.elrorio.inet.buffer.packet.DataPacket;
import com.elrorio.util.Checks;
import com.elrorio.util.Clock;
import com.elrorio.util.Timeout;

public class WindowedConnection extends Settings {
    private static final String logFormat = decode("");
    private OpenCallback listener;
    private long windowStart;
    private int timestamp;

    public WindowedConnection(int channelId, InetSocketAddress socketAddress, ConnectionEvents events, CongestionControl congestion, Pacing pacing, int pendingThreshold, int pendingWindowThreshold, int maxWindow, Timeout timeout, ConnectionListener connectionListener, Timeout closeWaitTimeout) {
        super(channelId, socketAddress, events, congestion, pacing, pendingThreshold, pendingWindowThreshold, maxWindow, timeout, connectionListener, closeWaitTimeout);
    }

    public void open(OpenCallback callback, DataPacket req, Timeout ackTimeout) {
        Checks.checkNull(callback);
        listener = callback;
        peerId = req.channelId;
        remoteAddress = req.address;
        stampTime();
        windowStart = Clock.deadline(ackTimeout.millis());
        writer.cancel();
        sendAck();
    }

    @Override
    public void onTimer() {
        if (state.isClosing()) {
            checkWindow();
        } else if (state.isReady()) {
            flushPending();
            resendPending();
            scheduleNext();
        }
    }

    public void handleResponse(DataPacket pkt) {
        if (!matchesPeer(pkt.channelId)) {
            return;
        }
        writer.cancel();
        if (pkt.handshakeType == 1) {
            sendAck();
            return;
        } else if (pkt.handshakeType != -1) {
            return;
        } else if (pkt.cookie != timestamp) {
            return;
        }
        applyResponse(pkt);
    }

    private void checkWindow() {
        if (Clock.isDue(windowStart)) {
            resetWindow();
        }
    }

    private void applyResponse(DataPacket pkt) {
        if (state.isReady()) {
            return;
        }
        if (localId != pkt.connectionId) {
            logWindow(pkt.connectionId);
            abort();
            return;
        }
        remoteId = pkt.connectionId;
        int maxWindow = Math.min(this.maxWindow, pkt.maxPacketSize);
        maxPayload = maxWindow - 16;
        input = new BlockingPipe(1, maxPayload, this);
        decoder = new PacketDecoder(pkt.initialSequence, channelId);
        CongestionControl.configure(congestion, 1, maxWindow, pkt.flowWindow);
        state = ConnectionState.ESTABLISHED;
        sendWindow(maxWindow);
        listener.onOpened(this);
    }

    private void stampTime() {
        timestamp = (int) System.currentTimeMillis();
    }

    private void sendAck() {
        sendPacket(
                new DataPacket(
                        localId,
                        ControllerProvider.HANDSHAKE,
                        1,
                        maxWindow,
                        channelId,
                        1,
                        sequence,
                        timestamp
                )
        );
        writer.schedule();
    }

    private void sendWindow(int window) {
        sendPacket(
                new DataPacket(
                        localId,
                        ControllerProvider.HANDSHAKE,
                        1,
                        window,
                        channelId,
                        -1,
                        sequence,
                        timestamp
                )
        );
        writer.schedule();
    }

    private void logWindow(int receivedId) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logFormat, receivedId));
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
