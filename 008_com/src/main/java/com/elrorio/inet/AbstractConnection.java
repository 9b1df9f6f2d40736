package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.Time;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractConnection implements

        JlListener,
        WindowEventListener,
        Listener,
        MessageHandler5,
        BinaryPacketVisitor,
        OutboundHandler,
        PositionHandler,
        QlHandler,
        StatusListener2,
        ChannelHandler,
        StatusListener,
        WriteListener {

    protected static final int MIN_WINDOW = 0x01;
    protected static final int MIN_RETRIES = 0x01;
    protected static final int FRAME_SIZE = 0x10;
    protected static final long MIN_TIMEOUT_MICROS = 500000L;
    protected static final int BLOCK_SIZE = 0x10;
    protected static final Time DEFAULT_TIMEOUT = new Time(0x1eL, TimeUnit.SECONDS);
    protected static final int MIN_SEQUENCE = 0x01;
    protected static final int NO_VALUE = -0x01;
    protected static final int BUFFER_SIZE = 0x10;
    protected static final int MAX_BACKOFF = 0x02;

    protected final int connectionId;
    protected final InetSocketAddress remoteAddress;
    protected final ConnectionListener sender;
    protected final TransferMonitor flowControl;
    protected final SocketMode dataStore;
    protected final int maxPayload;
    protected final int windowSize;
    protected final int blockSize;
    protected final long baseTimeout;
    protected final MessageSink listener;
    protected final SequenceCounter idGenerator;
    protected final TransferStatistics statistics;
    protected final Lease pingTimer;
    protected final Lease sendTimer;
    protected final RetryTracker ackTimer;
    protected final long createdAt;
    protected final InputStream inputStream;
    protected final OutputStream outputStream;
    protected final Lock lock;
    protected final Logger logger;

    protected int version;
    protected InetSocketAddress currentAddress;
    protected int retryCount;
    protected int blockAlign;
    protected int maxBurst;
    protected long rttMicros;
    protected long jitterMicros;
    protected long smoothedRtt;
    protected long smoothedJitter;
    protected ConnectionState state;
    protected OutgoingQueue outgoing;
    protected SegmentWindow congestionControl;
    protected Time timeout;
    protected long lastSentAt;
    protected int maxSeq;

    public static int instanceCount;

    public AbstractConnection(
            int connectionId,
            InetSocketAddress remoteAddress,
            ConnectionListener sender,
            TransferMonitor flowControl,
            SocketMode dataStore,
            int maxPayload,
            int windowSize,
            int blockSize,
            Time baseTime,
            MessageSink listener,
            Time timeout
    ) {
        // Set the connection ID
        this.connectionId = connectionId;

        // Validate and set the remote address
        Assert.notNull(remoteAddress);
        this.remoteAddress = remoteAddress;

        // Validate and set the sender
        Assert.notNull(sender);
        this.sender = sender;

        // Validate and set the flow control
        Assert.notNull(flowControl);
        this.flowControl = flowControl;

        // Validate and set the data store
        Assert.notNull(dataStore);
        this.dataStore = dataStore;

        // Set the maximum payload size
        this.maxPayload = maxPayload;

        // Validate window size is positive
        Assert.greater(windowSize, 0x00L, AbstractConnection.ERROR_MESSAGES[0x1d]);
        this.windowSize = windowSize;

        // Validate block size is positive
        Assert.greater(blockSize, 0x00L, AbstractConnection.ERROR_MESSAGES[0x1c]);
        this.blockSize = blockSize;

        // Convert base time to microseconds
        this.baseTimeout = baseTime.toMicros();

        // Validate and set the listener
        Assert.notNull(listener);
        this.listener = listener;

        // Validate and set the timeout
        Assert.notNull(timeout);
        this.timeout = timeout;

        // Initialize counters and timers
        this.idGenerator = new SequenceCounter(AbstractConnection.MIN_SEQUENCE);
        this.statistics = new TransferStatistics();
        this.pingTimer = new Lease(this.baseTimeout);
        this.sendTimer = new Lease(this.baseTimeout);
        this.ackTimer = new RetryTracker(AbstractConnection.MIN_TIMEOUT_MICROS, 0x10, AbstractConnection.DEFAULT_TIMEOUT);

        // Initialize synchronization
        this.lock = new ReentrantLock();

        // Record creation timestamp
        this.createdAt = System.currentTimeMillis();

        // Create stream wrappers
        this.inputStream = new ProxyInputStream(this);
        this.outputStream = new ChannelOutputStream(this);

        // Initialize burst limit
        this.maxBurst = AbstractConnection.BLOCK_SIZE;

        // Create logger
        this.logger = Logger.getLogger(AbstractConnection.ERROR_MESSAGES[0x1b]);

        // Set initial state
        this.state = ConnectionState.CREATED;

        if (AbstractEvent.debug) {
            ++AbstractConnection.instanceCount;
        }
    }

    public int getConnectionId() {
        return this.connectionId;
    }

    public InetSocketAddress getRemoteAddress() {
        return this.remoteAddress;
    }

    public int getVersion() {
        return this.version;
    }

    public InetSocketAddress getCurrentAddress() {
        return this.currentAddress;
    }

    public TransferStatistics getStatistics() {
        return this.statistics;
    }

    public void close() {
        if (!this.state.closed()) {
            this.send(new IntPairMessage());
            this.shutdown();
        }
    }

    public boolean isClosed() {
        return this.state.closed();
    }

    public Time getTimeout() {
        return this.timeout;
    }

    public void setTimeout(final Time time) {
        Assert.notNull(time);
        this.timeout = time;
    }

    public InputStream getInputStream() {
        return this.inputStream;
    }

    public OutputStream getOutputStream() {
        return this.outputStream;
    }

    public int roundUpToBlock(final int n) {
        return this.blockAlign * (n / this.blockAlign + 0x01);
    }

    @Override
    public void onClose() {
        if (this.state.connected()) {
            this.checkPingTimer();
            this.checkSendTimer();
            this.checkAckTimer();
        }
    }

    @Override
    public void handle(final Route message) {
        if (this.isSameAddress(message.source)) {
            this.ackTimer.reset();
            this.dispatch(message);
        }
    }

    @Override
    public void onResponse(final WindowEvent2 msg) {
        this.statistics.incrementAbortCount();
        this.adjustTimeout();

        this.maxSeq = Math.max(this.maxSeq, msg.height);

        this.send(new NumberedMessage(msg.width));
        this.rttMicros = msg.startTime;
        this.statistics.setBytesIn(this.rttMicros);
        this.flowControl.onBytes(this.rttMicros);
        this.jitterMicros = msg.endTime;
        this.setWindowSize(msg.height, msg.count);
        this.updateLatency(msg.offset);
        this.updateJitter(msg.length);

        this.outgoing.remove(msg.height);
        this.flowControl.setSlots(msg.height);
        this.statistics.recordBytesTotal(this.flowControl.getWindow());
        this.statistics.recordLatency(this.flowControl.getSlots());

        this.pumpOutgoing();
    }

    @Override
    public void handle(final NumberedMessage message) {
        long delay = this.congestionControl.ackDelay(message.number);

        if (delay > 0x00L) {
            this.rttMicros = this.rttMicros != 0x00L ? (this.rttMicros * 0x07L + delay) / 0x08L : delay;
            this.jitterMicros = (this.jitterMicros * 0x03L + Math.abs(this.rttMicros - delay)) / 0x04L;
            this.scheduleProbe();
            this.scheduleRetry();
        }
    }

    @Override
    public void handle(final RangePacket message) {}

    @Override
    public void visit(final BinaryPacket packet) {
        this.statistics.incrementRetryCount();
        TimedTask ackInfo = this.congestionControl.addSegment(packet);
        this.onAcknowledged(ackInfo);
    }

    @Override
    public void handle(final ControlPacket message) {}

    @Override
    public void handlePosition(final BlockPacket message) {}

    @Override
    public void handle(final RangeMessage2 message) {}

    @Override
    public void onStatus(final ByteArrayMessage msg) {
        this.statistics.incrementResetCount();
        this.adjustTimeout();

        this.outgoing.addAll(new IntStreamIterator(msg.data));
        this.flowControl.setSlotsFrom(new IntStreamIterator(msg.data));
        this.statistics.recordBytesTotal(this.flowControl.getWindow());
        this.statistics.recordLatency(this.flowControl.getSlots());

        this.pumpOutgoing();
    }

    @Override
    public void onStatus(final IntPairMessage message) {
        this.logDebug();
        this.shutdown();
    }

    @Override
    public void onWritten() {
        this.pumpOutgoing();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(0xc0)
                .append(ERROR_MESSAGES[7])
                .append(this.connectionId)
                .append(ERROR_MESSAGES[13])
                .append(this.flowControl)
                .append(ERROR_MESSAGES[4])
                .append(this.dataStore)
                .append(ERROR_MESSAGES[6])
                .append(this.maxPayload)
                .append(ERROR_MESSAGES[11])
                .append(this.windowSize)
                .append(ERROR_MESSAGES[25])
                .append(this.blockSize)
                .append(ERROR_MESSAGES[3])
                .append(this.baseTimeout)
                .append(ERROR_MESSAGES[9])
                .append(this.idGenerator)
                .append(ERROR_MESSAGES[20])
                .append(this.statistics)
                .append(ERROR_MESSAGES[19])
                .append(this.pingTimer)
                .append(ERROR_MESSAGES[5])
                .append(this.sendTimer)
                .append(ERROR_MESSAGES[14])
                .append(this.ackTimer)
                .append(ERROR_MESSAGES[22])
                .append(this.createdAt)
                .append(ERROR_MESSAGES[21])
                .append(this.version)
                .append(ERROR_MESSAGES[17])
                .append(this.currentAddress)
                .append(ERROR_MESSAGES[18])
                .append(this.retryCount)
                .append(ERROR_MESSAGES[16])
                .append(this.blockAlign)
                .append(ERROR_MESSAGES[23])
                .append(this.maxBurst)
                .append(ERROR_MESSAGES[15])
                .append(this.rttMicros)
                .append(ERROR_MESSAGES[2])
                .append(this.jitterMicros)
                .append(ERROR_MESSAGES[24])
                .append(this.smoothedRtt)
                .append(ERROR_MESSAGES[10])
                .append(this.smoothedJitter)
                .append(ERROR_MESSAGES[8])
                .append(this.state)
                .append(ERROR_MESSAGES[12])
                .append(this.timeout)
                .append('}');

        String result = sb.toString();

        if (AbstractConnection.instanceCount != 0) {
            AbstractEvent.debug = !AbstractEvent.debug;
        }

        return result;
    }

    protected int readBytes(byte[] buffer, int offset, int length) throws IOException {
        return this.congestionControl.readWithTimeout(buffer, offset, length, this.timeout);
    }

    protected void writeBytes(byte[] data, int offset, int length) throws IOException {
        this.outgoing.write(data, offset, length);
    }

    protected void flushStream() throws IOException {
        this.outgoing.flush();
    }

    protected void onAcknowledged(TimedTask ackInfo) {
        this.statistics.recordValue(ackInfo.packet.sequence);
        this.flowControl.setWindowSize(ackInfo.packet.sequence);
        this.pumpOutgoing();
    }

    protected boolean isAcceptedVersion(int version) {
        return this.version == 0x00 || this.version == version;
    }

    protected boolean isSameAddress(InetSocketAddress remoteAddress) {
        return this.currentAddress != null && this.currentAddress.equals(remoteAddress);
    }

    protected void shutdown() {
        if (!this.state.closed()) {
            this.state = ConnectionState.CLOSED;
            this.releaseOutgoing();
            this.releaseIncoming();
            this.listener.accept(this);
        }
    }

    protected void dispatch(final Route message) {
        try {
            message.process(this);
        } catch (Exception e) {
            this.logDispatchError(message);
        }
    }

    protected void checkPingTimer() {
        if (!this.pingTimer.isValid()) {
            return;
        }

        this.pingTimer.refresh();

        int minSeq = this.congestionControl.nextIndex();

        if (this.congestionControl.needsResend(minSeq, this.rttMicros)) {
            this.sendHandshake(minSeq);
        }
    }

    protected void checkSendTimer() {
        if (!this.sendTimer.isValid()) {
            return;
        }

        this.sendTimer.refresh();

        byte[] data = this.congestionControl.collect(this.rttMicros);
        this.sendData(data);
    }

    protected void checkAckTimer() {
        if (!this.ackTimer.isTimerExpired()) {
            return;
        }

        this.adjustTimeout();
        this.statistics.incrementFlushCount();
        this.flowControl.reset();
        this.outgoing.clear();

        if (this.ackTimer.isExhausted()) {
            this.logWarning();
            this.close();
        } else {
            this.ackTimer.increment();

            if (this.outgoing.hasPending()) {
                this.pumpOutgoing();

                if (AbstractConnection.instanceCount == 0) {
                    return;
                }
            }

            this.send(new BlockPacket());
        }
    }

    protected void scheduleProbe() {
        long delay = this.rttMicros * 0x04L + this.jitterMicros + this.baseTimeout;
        this.pingTimer.setPeriod(delay);
    }

    protected void scheduleRetry() {
        long delay = this.rttMicros * 0x04L + this.jitterMicros + this.baseTimeout;
        this.sendTimer.setPeriod(delay);
    }

    protected void setWindowSize(int seq, int count) {
        if (this.maxSeq == seq) {
            this.maxBurst = count;
        }
    }

    protected void updateLatency(long ackDelay) {
        if (ackDelay == 0x00L) {
            return;
        }

        this.smoothedRtt = this.smoothedRtt != 0x00L ? (this.smoothedRtt * 0x07L + ackDelay) / 0x08L : ackDelay;
        this.statistics.setBytesOut(this.smoothedRtt);
        this.flowControl.onDelay(this.smoothedRtt);
    }

    protected void updateJitter(long rttSample) {
        if (rttSample == 0x00L) {
            return;
        }

        this.smoothedJitter = this.smoothedJitter != 0x00L ? (this.smoothedJitter * 0x07L + rttSample) / 0x08L : rttSample;
        this.statistics.setBytesSkipped(this.smoothedJitter);
        this.flowControl.onLatency(this.smoothedJitter);
    }

    protected void sendHandshake(int minSeq) {
        int seqNum = this.idGenerator.next();
        int segments = Math.max(this.congestionControl.size(), MAX_BACKOFF);
        int pending = this.congestionControl.pendingCount();
        int armed = this.congestionControl.timerCount();

        this.send(new WindowEvent2(seqNum, minSeq, (int) this.rttMicros, (int) this.jitterMicros, segments, pending, armed));
        this.congestionControl.recordRange(seqNum, minSeq);
        this.statistics.incrementTimeoutCount();
    }

    protected void adjustTimeout() {
        long timeout = this.ackTimer.getAttempts() * (this.rttMicros * 0x04L + this.jitterMicros + this.baseTimeout);

        this.ackTimer.startTimer(Math.max(timeout, MIN_TIMEOUT_MICROS));
        this.ackTimer.stopTimer();
    }

    protected void releaseOutgoing() {
        if (this.outgoing != null) {
            this.outgoing.close();
        }
    }

    protected void releaseIncoming() {
        if (this.congestionControl != null) {
            this.congestionControl.reset();
        }
    }

    protected void sendData(byte[] payload) {
        if (payload != null && payload.length > 0) {
            this.send(new ByteArrayMessage(payload));
            this.statistics.incrementSkipCount();
        }
    }

    protected void send(final HandlerSetBase message) {
        this.sender.onError(this.stampMessage(message));
    }

    protected void pumpOutgoing() {
        this.lock.lock();

        try {
            int slots = Math.min(this.flowControl.getSlots(), this.maxBurst);
            BinaryPacket packet = this.outgoing.poll(slots);

            if (packet != null) {
                this.sendPacket(packet);
            }
        } finally {
            this.lock.unlock();
        }
    }

    protected void sendPacket(final BinaryPacket packet) {
        this.lastSentAt = this.computeTimestamp(packet.sequence);
        this.sender.onError(new TimedTask(this, this.connectionId, this.lastSentAt, (BinaryPacket) this.stampMessage(packet)));
    }

    private long computeTimestamp(int seq) {
        long now = MicroTime.now();

        if (seq % BLOCK_SIZE == 0) {
            return now;
        }

        long elapsed = now - this.lastSentAt;
        return now + Math.max(this.flowControl.getWindow() - elapsed, 0L);
    }

    protected Route stampMessage(Route msg) {
        msg.sourceId = (int) (System.currentTimeMillis() - this.createdAt);
        msg.targetId = this.version;
        msg.target = this.currentAddress;
        return msg;
    }

    protected void logDebug() {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(ERROR_MESSAGES[0], this.connectionId));
        }
    }

    protected void logWarning() {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(ERROR_MESSAGES[26], this.connectionId));
        }
    }

    protected void logDispatchError(final Route message) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, AbstractConnection.ERROR_MESSAGES[0x01] + message);
        }
    }

    private static final String[] ERROR_MESSAGES = new String[]{
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] data = s.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x4c;
        }
        return data;
    }

    private static String decodeString(char[] data) {
        int n = data.length;
        for (int i = 0; n > i; ++i) {
            switch (i % 5) {
                case 0:
                    data[i] ^= 0x3b;
                    break;
                case 1:
                    data[i] ^= 0x17;
                    break;
                case 2:
                    data[i] ^= 0x30;
                    break;
                case 3:
                    data[i] ^= 0x3f;
                    break;
                default:
                    data[i] ^= 0x4c;
            }
        }
        return new String(data).intern();
    }

}
