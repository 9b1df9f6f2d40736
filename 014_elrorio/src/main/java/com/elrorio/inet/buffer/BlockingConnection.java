package com.elrorio.inet.buffer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import com.elrorio.inet.buffer.packet.DataPacket;
import com.elrorio.util.Clock;
import com.elrorio.util.Timeout;

public class BlockingConnection extends Settings {
    private static final Timeout timeout = new Timeout(500L, TimeUnit.MILLISECONDS);
    private static final String[] messages = {
            decode(""),
            decode("")
    };
    private final Lock lock = new ReentrantLock();
    private final Condition ackCondition = lock.newCondition();

    public BlockingConnection(int channelId, InetSocketAddress socketAddress, ConnectionEvents events, CongestionControl congestion, Pacing pacing, int pendingsThreshold, int pendingWindowThreshold, int maxWindow, Timeout timeout, ConnectionListener connectionListener, Timeout closeWaitTimeout) {
        super(channelId, socketAddress, events, congestion, pacing, pendingsThreshold, pendingWindowThreshold, maxWindow, timeout, connectionListener, closeWaitTimeout);
    }

    public void connect(InetSocketAddress to, Timeout timeout) throws IOException {
        lock.lock();
        try {
            remoteAddress = to;
            long deadline = Clock.deadline(timeout.millis());
            awaitReady(deadline);
            awaitState(deadline);
            verifyPeer();
        } finally {
            lock.unlock();
        }
    }

    public void handleResponse(DataPacket pkt) {
        if (!state.isReady()) {
            if (!matchesPeer(pkt.channelId)) {
                return;
            }
            lock.lock();
            try {
                writer.cancel();
                if (pkt.handshakeType == 1) {
                    peerId = pkt.channelId;
                    sendReply(pkt);
                    ackCondition.signal();
                }
                if (pkt.handshakeType == -1) {
                    applyConnect(pkt);
                    ackCondition.signal();
                }
            } finally {
                lock.unlock();
            }
        }
    }

    private void awaitReady(long deadline) throws IOException {
        do {
            checkInterrupted(deadline);
            sendSyn();
            awaitSignal();
        } while (peerId == 0);
    }

    private void awaitState(long deadline) throws IOException {
        do {
            checkInterrupted(deadline);
            awaitSignal();
        } while (!state.isReady());
    }

    private void applyConnect(DataPacket pkt) {
        remoteId = pkt.connectionId;
        int maxWindow = Math.min(this.maxWindow, pkt.maxPacketSize);
        maxPayload = maxWindow - 16;
        input = new BlockingPipe(1, maxPayload, this);
        decoder = new PacketDecoder(pkt.initialSequence, channelId);
        CongestionControl.configure(congestion, 1, maxWindow, pkt.flowWindow);
        state = ConnectionState.ESTABLISHED;
    }

    private void checkInterrupted(long deadline) throws IOException {
        if (Clock.isDue(deadline)) {
            throw new InterruptedIOException(messages[0]);
        }
    }

    private void sendSyn() {
        sendPacket(
                new DataPacket(
                        localId,
                        ControllerProvider.HANDSHAKE,
                        1,
                        maxWindow,
                        channelId,
                        1,
                        sequence,
                        0
                )
        );
        writer.schedule();
    }

    private void awaitSignal() {
        try {
            ackCondition.await(timeout.amount, timeout.unit);
        } catch (InterruptedException e) {
        }
    }

    private void sendReply(DataPacket req) {
        sendPacket(
                new DataPacket(
                        localId,
                        ControllerProvider.HANDSHAKE,
                        1,
                        maxWindow,
                        channelId,
                        -1,
                        sequence,
                        req.cookie
                )
        );
        writer.schedule();
    }

    private void verifyPeer() throws IOException {
        if (localId != remoteId) {
            throw new IOException(messages[1] + remoteId);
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
                    key = 38;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
