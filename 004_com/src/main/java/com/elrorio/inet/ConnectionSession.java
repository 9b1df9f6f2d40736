package com.elrorio.inet;

import com.elrorio.Checks;
import com.elrorio.Duration;
import com.elrorio.StreamUtils;
import com.elrorio.TimeScale;
import com.elrorio.TimeUtil;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionSession implements
        Connection, RangeVisitor, DataEventListener, EventHandler2, SessionEventHandler, EventListener2, Listener2 {

    private static final Duration LONG_TIMEOUT = Duration.ofMicros(5000L);
    private static final Duration SHORT_TIMEOUT = Duration.ofMicros(1000L);
    private static final int ACK_INTERVAL = 100;

    private final int sessionId;
    private volatile InetSocketAddress remoteAddress;
    private final MessageDispatcher transport;
    private final StreamChunkReader outbox;
    private final LockedEntryCache queue;
    private final Duration idleTimeout;
    private final TransferStats timer;
    private final Logger logger;

    private volatile boolean ready;
    private volatile boolean closed;
    private volatile IOException failure;

    private volatile long delay;
    private volatile long lastTick;
    private volatile Long deadline;
    private volatile long bytesSent;

    private Packet progressListener;

    private long messageCount;
    private long byteCount;
    private ChunkScheduler current;
    private long nextKeepAlive;
    private boolean sendComplete;

    public ConnectionSession(
            int sessionId,
            InputStream input,
            InetSocketAddress destination,
            MessageDispatcher transport,
            int chunkCapacity,
            int numberOfChunks,
            int queueCapacity,
            int inFlightLimit,
            Duration timeoutDuration,
            TransferStats transferTimer,
            boolean enabled,
            Logger logger) {
        boolean i = RateController.debug;
        this.sessionId = sessionId;
        Checks.checkNotNull(destination);
        this.remoteAddress = destination;
        Checks.checkNotNull(transport);
        this.transport = transport;
        this.outbox = new StreamChunkReader(this.sessionId, input, chunkCapacity, numberOfChunks, queueCapacity);
        this.queue = new LockedEntryCache(inFlightLimit);
        Checks.checkNotNull(timeoutDuration);
        this.idleTimeout = timeoutDuration;
        Checks.checkNotNull(transferTimer);
        this.timer = transferTimer;
        this.ready = !enabled;
        Checks.checkNotNull(logger);
        this.logger = logger;
        if (com.elrorio.inet.Message.enabled) {
            RateController.debug = !i;
        }
    }

    @Override
    public int size() {
        return sessionId;
    }

    @Override
    public void write(Packet listener) throws IOException {
        Checks.checkNotNull(listener);
        progressListener = listener;
        transport.addHandler(sessionId, this);
        try {
            awaitReady();
            initTimers();
            sendKeepAliveIfDue();
            startOutbox();
            runLoop();
            rethrowFailure();
            drainLoop();
        } catch (Throwable e) {
            logWarning(e);
            sendFrame(new ControlMessage(sessionId));
            throw StreamUtils.toIOException(e);
        } finally {
            transport.removeHandler(sessionId);
            stopOutbox();
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public long position() {
        return bytesSent;
    }

    @Override
    public void handle(AbstractSocketConfig event) {
        logReceived(event);
        if (isSameAddress(event)) {
            remoteAddress = event.localAddress;
            clearDeadline();
            acceptEvent(event);
        }
    }

    @Override
    public void visit(RangeMessage info) {
        ChunkScheduler entry = queue.remove(info.start);
        if (entry != null) {
            bytesSent += entry.getTotalLength();
            reportProgress();
        }
    }

    @Override
    public void onData(IntArrayMessage ready) {
        ChunkScheduler entry = queue.get(ready.handle);
        if (entry != null) {
            entry.acknowledge(ready.flags, ready.entries);
        }
    }

    @Override
    public void handle(OffsetEvent message) {
        delay = TimeUtil.convert(message.offset, TimeScale.DEFAULT);
        this.timer.setPosition(this.delay);
        lastTick = this.timer.getLength();
    }

    @Override
    public void onSequence(SequenceMessage message) {
        ready = true;
    }

    @Override
    public void handle(ControlMessage message) {
        failure = new IOException(strings[4]);
    }

    @Override
    public void onEvent(CountMessage event) {
        close();
    }

    private boolean isSameAddress(AbstractSocketConfig event) {
        return remoteAddress.getAddress().equals(event.localAddress.getAddress());
    }

    private void acceptEvent(AbstractSocketConfig message) {
        try {
            message.handle(this);
        } catch (Exception e) {
            logDropped(message);
        }
    }

    private void awaitReady() throws IOException {
        boolean i = RateController.debug;
        armDeadline();
        while (!closed && !ready) {
            sleepAndCheck();
            if (i) {
                break;
            }
        }
    }

    private void initTimers() {
        lastTick = timer.getLength();
        delay = SHORT_TIMEOUT.toMicros();
    }

    private void startOutbox() {
        outbox.start();
    }

    private void stopOutbox() {
        outbox.stop();
    }

    private void runLoop() throws IOException {
        boolean i = RateController.debug;
        clearDeadline();
        while (!isStopped() && !isFinished()) {
            pollOutbound();
            processQueue();
            sendKeepAliveIfDue();
            checkIdle();
            Thread.yield();
            if (i) {
                break;
            }
        }
    }

    private void drainLoop() throws IOException {
        boolean i = RateController.debug;
        while (!isStopped()) {
            sendFrame(new IndexedPacket(sessionId));
            TimeUtil.sleep(delay, TimeScale.DEFAULT);
            checkIdle();
            if (i) {
                break;
            }
        }
    }

    private boolean isStopped() {
        return closed || failure != null;
    }

    private boolean isFinished() {
        return sendComplete && queue.isEmpty();
    }

    private void sleepAndCheck() throws IOException {
        TimeUtil.sleep(LONG_TIMEOUT.toMicros(), TimeScale.DEFAULT);
        Long deadline = this.deadline;
        if (deadline != null && TimeUtil.isPast(deadline, TimeScale.DEFAULT)) {
            throwTimeout();
        }
    }

    private void pollOutbound() throws IOException {
        if (!canSend()) {
            return;
        }
        current = outbox.read();
        if (current != null) {
            queue.put(current);
            if (!RateController.debug) {
                return;
            }
        }
        sendComplete = true;
    }

    private void processQueue() throws IOException {
        boolean i = RateController.debug;
        for (ChunkScheduler entry : queue) {
            dispatchEntry(entry);
            if (i) {
                break;
            }
        }
    }

    private void sendKeepAliveIfDue() {
        if (TimeUtil.isPast(nextKeepAlive, TimeScale.DEFAULT)) {
            sendFrame(new TimestampedMessage(sessionId, TimeUtil.now(TimeScale.DEFAULT)));
            scheduleKeepAlive();
        }
    }

    private void checkIdle() throws IOException {
        Long deadline = this.deadline;
        if (deadline == null && queue.allExpired()) {
            armDeadline();
            if (!RateController.debug) {
                return;
            }
        }
        if (deadline != null && TimeUtil.isPast(deadline, TimeScale.DEFAULT)) {
            throwTimeout();
        }
    }

    private boolean canSend() {
        return !sendComplete && queue.hasCapacity() && (current == null || current.isExhausted());
    }

    private void dispatchEntry(ChunkScheduler entry) {
        boolean exhausted = entry.isExhausted();
        AbstractSocketConfig frame = entry.next(lastTick, delay);
        if (frame != null) {
            sendFrame(frame);
            recordSent(entry, frame, exhausted);
        }
    }

    private void recordSent(ChunkScheduler entry, AbstractSocketConfig frame, boolean exhausted) {
        if (exhausted) {
            return;
        }
        messageCount += 1L;
        byteCount += ((PayloadPacket) frame).data.length;
        if (messageCount % ACK_INTERVAL == 0L || entry.isExhausted()) {
            reportProgress();
        }
    }

    private void reportProgress() {
        long progress = (byteCount + bytesSent) / 2L;
        progressListener.onProgress(this, progress);
    }

    private void sendFrame(AbstractSocketConfig frame) {
        try {
            frame.remoteAddress = remoteAddress;
            logSent(frame);
            transport.send(frame);
        } catch (Exception e) {
            logDebugError(e);
        }
    }

    private void scheduleKeepAlive() {
        nextKeepAlive = TimeUtil.after(timer.getPosition(), TimeScale.DEFAULT);
    }

    private void armDeadline() {
        deadline = TimeUtil.after(idleTimeout.toMicros(), TimeScale.DEFAULT);
    }

    private void clearDeadline() {
        deadline = null;
    }

    private void throwTimeout() throws IOException {
        throw new InterruptedIOException(strings[5]);
    }

    private void rethrowFailure() throws IOException {
        if (failure != null) {
            throw failure;
        }
    }

    private void logReceived(AbstractSocketConfig message) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINER, String.format(strings[6], message.localAddress, message.remoteAddress, message));
        }
    }

    private void logSent(AbstractSocketConfig message) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINER, String.format(strings[0], message.localAddress, message.remoteAddress, message));
        }
    }

    private void logDropped(AbstractSocketConfig message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[3] + message);
        }
    }

    private void logDebugError(Throwable e) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[1], e);
        }
    }

    private void logWarning(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[2], e);
        }
    }

    private static final String[] strings =
            {decodeString(decodeChars("")), decodeString(decodeChars("")),
                    decodeString(decodeChars("")), decodeString(decodeChars("")),
                    decodeString(decodeChars("")), decodeString(decodeChars("")),
                    decodeString(decodeChars(""))};

    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if(cs.length < 2)
            cs[0] ^= 0x27;
        return cs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 57; break;
                case 1: key = 24; break;
                case 2: key = 9; break;
                case 3: key = 58; break;
                default: key = 39; break;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }
}
