package com.elrorio.inet;

import com.elrorio.Preconditions;
import com.elrorio.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.TimeResolution;
import com.elrorio.Clock;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionHandler implements DataChannel, PacketListener, EventHandler, MessageListener, TransferListener2, CommandHandler, Listener {

    private static final Time WAIT_INTERVAL = Time.micros(5000);
    private static final Time initialDelay = Time.micros(1000);
    private static final int BATCH_SIZE = 100;
    private final int connectionId;
    private volatile InetSocketAddress remoteAddress;
    private final MessageDispatcher2 router;
    private final StreamChunkReader channel;
    private final BoundedMessageBuffer queue;
    private final Time sendInterval;
    private final TransferTimer clock;
    private final Logger logger;
    private volatile boolean eofReceived;
    private volatile boolean closed;
    private volatile IOException failure;
    private volatile long pollDelayMicros;
    private volatile long lastClockTime;
    private volatile Long nextDeadline;
    private volatile long acknowledged;
    private ProgressListener2 listener;
    private long packetCount;
    private long byteCount;
    private BlockReader currentPacket;
    private long keepAliveDeadline;
    private boolean finishing;

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    public ConnectionHandler(int connectionId, InputStream stream, InetSocketAddress remoteAddress, MessageDispatcher2 router,
                             int chunkSize, int chunkCount, int timeoutSeconds, int queueCapacity,
                             Time sendInterval, TransferTimer clock, boolean append, Logger logger) {
        this.connectionId = connectionId;
        Preconditions.checkNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Preconditions.checkNotNull(router);
        this.router = router;
        channel = new StreamChunkReader(this.connectionId, stream, chunkSize, chunkCount, timeoutSeconds);
        queue = new BoundedMessageBuffer(queueCapacity);
        Preconditions.checkNotNull(sendInterval);
        this.sendInterval = sendInterval;
        Preconditions.checkNotNull(clock);
        this.clock = clock;
        eofReceived = !append;
        Preconditions.checkNotNull(logger);
        this.logger = logger;
    }

    @Override
    public int getAvailable() {
        return connectionId;
    }

    @Override
    public void send(ProgressListener2 listener) throws IOException {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        router.addHandler(connectionId, this);
        try {
            awaitStart();
            resetTimers();
            checkKeepAlive();
            openChannel();
            pump();
            checkFailure();
            drain();
        } catch (Throwable error) {
            logWarning(error);
            transmit(new ReplyMessage(connectionId));
            throw StreamUtils.toIOException(error);
        } finally {
            router.removeHandler(connectionId);
            closeChannel();
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public long getPosition() {
        return acknowledged;
    }

    @Override
    public void handle(ChannelEndpoint endpoint) {
        logReceived(endpoint);
        if (isFromRemote(endpoint)) {
            remoteAddress = endpoint.localAddress;
            clearDeadline();
            deliver(endpoint);
        }
    }

    @Override
    public void accept(SizedPacket packet) {
        BlockReader block = queue.removeById(packet.start);
        if (block != null) {
            acknowledged += block.getTotalSize();
            reportProgress();
        }
    }

    @Override
    public void handle(ValueRange range) {
        BlockReader block = queue.get(range.start);
        if (block != null) {
            block.updateSelector(range.end, range.values);
        }
    }

    @Override
    public void handle(TimeoutEvent event) {
        pollDelayMicros = Clock.elapsedSince(event.timestamp, TimeResolution.MICROS);
        clock.setTimeout(pollDelayMicros);
        lastClockTime = clock.getElapsed();
    }

    @Override
    public void onTransferEvent(TaggedMessage event) {
        eofReceived = true;
    }

    @Override
    public void dispatch(ReplyMessage message) {
        failure = new IOException(strings[2]);
    }

    @Override
    public void onEvent(IntValueMessage event) {
        close();
    }

    private boolean isFromRemote(ChannelEndpoint endpoint) {
        return remoteAddress.getAddress().equals(endpoint.localAddress.getAddress());
    }

    private void deliver(ChannelEndpoint endpoint) {
        try {
            endpoint.handle(this);
        } catch (Exception ex) {
            logDropped(endpoint);
        }
    }

    private void awaitStart() throws IOException {
        armTimer();
        while (!closed && !eofReceived) {
            waitInterval();
        }
    }

    private void resetTimers() {
        lastClockTime = clock.getElapsed();
        pollDelayMicros = initialDelay.toMicros();
    }

    private void openChannel() {
        channel.start();
    }

    private void closeChannel() {
        channel.stop();
    }

    private void pump() throws IOException {
        clearDeadline();
        while (!isStopped() && !isComplete()) {
            receivePacket();
            dispatchQueued();
            checkKeepAlive();
            checkDeadline();
            Thread.yield();
        }
    }

    private void drain() throws IOException {
        while (!isStopped()) {
            transmit(new SizedMessage(connectionId));
            Clock.sleep(pollDelayMicros, TimeResolution.MICROS);
            checkDeadline();
        }
    }

    private boolean isStopped() {
        return closed || failure != null;
    }

    private boolean isComplete() {
        return finishing && queue.isEmpty();
    }

    private void waitInterval() throws IOException {
        Clock.sleep(WAIT_INTERVAL.toMicros(), TimeResolution.MICROS);
        Long deadline = nextDeadline;
        if (deadline != null && Clock.isNotEarlier(deadline, TimeResolution.MICROS)) {
            throwTimeout();
        }
    }

    private void receivePacket() throws IOException {
        if (!canSend()) {
            return;
        }
        currentPacket = channel.next();
        if (currentPacket != null) {
            queue.add(currentPacket);
            return;
        }
        finishing = true;
    }

    private void dispatchQueued() throws IOException {
        for (BlockReader block : queue) {
            sendPacket(block);
        }
    }

    private void checkKeepAlive() {
        if (Clock.isNotEarlier(keepAliveDeadline, TimeResolution.MICROS)) {
            transmit(new DelayedMessage(connectionId, Clock.now(TimeResolution.MICROS)));
            scheduleKeepAlive();
        }
    }

    private void checkDeadline() throws IOException {
        Long deadline = nextDeadline;
        if (deadline == null && queue.allComplete()) {
            armTimer();
            return;
        }
        if (deadline != null && Clock.isNotEarlier(deadline, TimeResolution.MICROS)) {
            throwTimeout();
        }
    }

    private boolean canSend() {
        return !finishing && queue.hasRoom() && (currentPacket == null || currentPacket.isExhausted());
    }

    private void sendPacket(BlockReader block) {
        boolean exhausted = block.isExhausted();
        ChannelEndpoint endpoint = block.nextBlock(lastClockTime, pollDelayMicros);
        if (endpoint != null) {
            transmit(endpoint);
            recordSent(block, endpoint, exhausted);
        }
    }

    private void recordSent(BlockReader block, ChannelEndpoint endpoint, boolean exhausted) {
        if (exhausted) {
            return;
        }
        packetCount++;
        byteCount += ((ChannelPacket) endpoint).payload.length;
        if (packetCount % BATCH_SIZE == 0 || block.isExhausted()) {
            reportProgress();
        }
    }

    private void reportProgress() {
        long progress = (byteCount + acknowledged) / 2;
        listener.onProgress(this, progress);
    }

    private void transmit(ChannelEndpoint endpoint) {
        try {
            endpoint.remoteAddress = remoteAddress;
            logSent(endpoint);
            router.send(endpoint);
        } catch (Exception ex) {
            logError(ex);
        }
    }

    private void scheduleKeepAlive() {
        keepAliveDeadline = Clock.plus(clock.getTimeout(), TimeResolution.MICROS);
    }

    private void armTimer() {
        nextDeadline = Clock.plus(sendInterval.toMicros(), TimeResolution.MICROS);
    }

    private void clearDeadline() {
        nextDeadline = null;
    }

    private void throwTimeout() throws IOException {
        throw new InterruptedIOException(strings[3]);
    }

    private void checkFailure() throws IOException {
        if (failure != null) {
            throw failure;
        }
    }

    private void logReceived(ChannelEndpoint endpoint) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINER, String.format(strings[6], endpoint.localAddress, endpoint.remoteAddress, endpoint));
        }
    }

    private void logSent(ChannelEndpoint endpoint) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINER, String.format(strings[4], endpoint.localAddress, endpoint.remoteAddress, endpoint));
        }
    }

    private void logDropped(ChannelEndpoint endpoint) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[0] + endpoint);
        }
    }

    private void logError(Throwable error) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[1], error);
        }
    }

    private void logWarning(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[5], error);
        }
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 23;
        }
        return cs;
    }

    private static String decodeString(char[] cs) {
        int size = cs.length;
        for (int i = 0; i < size; i++) {
            cs[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 23 : 33 : 62 : 122 : 87;
        }
        return new String(cs).intern();
    }
}
