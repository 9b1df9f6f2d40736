package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.Time;

import java.net.InetSocketAddress;
import java.util.logging.Level;

public class SessionConnection extends AbstractConnection implements RectangleEventListener {

    private Visitable2 owner;
    private int startMillis;
    private long deadline;

    private static final String rejectedFormat =
            decodeString(toKeyedChars(""));

    public SessionConnection(
            int buffer,
            InetSocketAddress address,
            Dispatcher dispatcher,
            TimedQueue timedQueue,
            ErrorHandler errorHandler,
            int interval,
            int timeout,
            int packetSize,
            Time resend,
            Callback callback,
            Time watchdog) {

        super(buffer, address, dispatcher, timedQueue, errorHandler, interval, timeout, packetSize, resend, callback, watchdog);
    }

    public void open(Visitable2 owner, RectangleEvent event, Time reTryTimeout) {
        Assert.notNull(owner);
        this.owner = owner;
        this.channel = event.right;
        this.boundAddress = event.sender;
        stamp();

        deadline = TimeUtils.deadlineFrom(reTryTimeout.toMicros());
        statistics.resetReceiveTimer();
        sendConnect();
    }

    @Override
    public void process() {
        if (state.created()) {
            checkTimeout();
            if (!flipped) return;
        }
        if (state.connected()) {
            maybeSendPing();
            maybeResend();
            onTick();
        }
    }

    public void onEvent(RectangleEvent event) {
        if (!matchesChannel(event.right)) return;
        statistics.resetReceiveTimer();

        if (event.top == 1) {
            sendConnect();
            if (!flipped) return;
        }

        if (event.top == -1 && event.bottom == startMillis) {
            connect(event);
        }
    }

    private void checkTimeout() {
        if (TimeUtils.reachedDeadline(deadline)) doClose();
    }

    private void connect(RectangleEvent event) {
        if (state.connected()) return;

        if (bufferSize != event.originX) {
            logRejected(event.originX);
            disconnect();
            return;
        }

        lastError = event.originX;
        int min = Math.min(pollInterval, event.height);
        blockSize = min - 16;
        dataChannel = new BlockingPacketBuffer(1, blockSize, this);
        congestionControl = new MessageBuffer(event.width, sampleInterval);
        flowControl.setWindow(baseDelay, 1, min, event.left);
        state = ConnectionState.CONNECTED;

        sendAck(min);
        owner.accept(this);
    }

    private void stamp() {
        startMillis = (int) System.currentTimeMillis();
    }

    private void sendConnect() {
        send(new RectangleEvent(bufferSize, protocol.code, 1, pollInterval, sampleInterval, 1, connectionId, startMillis));
        statistics.resetSendTimer();
    }

    private void sendAck(int window) {
        send(new RectangleEvent(bufferSize, protocol.code, 1, window, sampleInterval, -1, connectionId, startMillis));
        statistics.resetSendTimer();
    }

    private void logRejected(int expected) {
        if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, String.format(rejectedFormat, expected));
    }

    /**
     * First step of the string decoding: XORs a single-character literal with a fixed key.
     */
    private static char[] toKeyedChars(String literal) {
        char[] symbols = literal.toCharArray();
        if (symbols.length < 2) symbols[0] ^= 100;
        return symbols;
    }

    /**
     * XORs the characters with a five-value key cycle and returns the interned String.
     */
    private static String decodeString(char[] encoded) {
        for (int cursor = 0, length = encoded.length; cursor < length; cursor++)
            encoded[cursor] ^= switch (cursor % 5) {
                case 0   -> 59;
                case 1   -> 10;
                case 2   -> 126;
                case 3   -> 28;
                default  -> 100;
            };
        return new String(encoded).intern();
    }


}
