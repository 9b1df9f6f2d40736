package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Time;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StreamReceiver implements MessageStream,
        PacketListener2,
        PacketHandler,
        WhHandler,
        ResponseHandler,
        ChannelListener,
        RhHandler {

    private static final Time POLL_TIME = Time.micros(5000);
    private static final Time IDLE_TIME = Time.micros(1000);
    private static final int ACK_EVERY = 100;

    private final int connectionId;
    private final InputStream input;
    private volatile InetSocketAddress remoteAddress;
    private final Connection2 outbox;
    private final StateListener registry;
    private final int windowSize;
    private final int maxPayload;
    private final Time timeout;
    private final Pacer pacer;
    private final RequestWindow segments;
    private final Logger logger;

    private volatile boolean remoteDone;
    private volatile boolean stopped;
    private volatile IOException failure;
    private volatile long roundTrip;
    private volatile long clockValue;
    private volatile Long deadline;
    private volatile long bytesAcked;

    private TimeoutListener listener;
    private long packetCount;
    private long byteCount;
    private StreamReader writer;
    private SegmentGroup current;
    private long nextProbe;
    private boolean draining;

    public StreamReceiver(int connectionId,
                          InputStream input,
                          InetSocketAddress remoteAddress,
                          Connection2 outbox,
                          StateListener registry,
                          int sequence,
                          int windowSize,
                          int payloadSize,
                          Time timeout,
                          Pacer pacer,
                          boolean flagged) {
        int verbose = BandwidthThrottle.verbose;
        this.connectionId = connectionId;
        Assert.notNull(input);
        this.input = input;
        Assert.notNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Assert.notNull(outbox);
        this.outbox = outbox;
        Assert.notNull(registry);
        this.registry = registry;
        Assert.greater(windowSize, 0L, strings[6]); //$NON-NLS-1$
        this.windowSize = windowSize;
        Assert.greater(payloadSize, 0L, strings[5]); //$NON-NLS-1$
        this.maxPayload = payloadSize;
        Assert.notNull(timeout);
        this.timeout = timeout;
        Assert.notNull(pacer);
        this.pacer = pacer;
        segments = new RequestWindow(sequence);
        remoteDone = !flagged;
        logger = Logger.getLogger(strings[4]); //$NON-NLS-1$
        if (0 != verbose) {
            AbstractEvent.toggled = !AbstractEvent.toggled;
        }
    }

    public int count() {
        return connectionId;
    }

    public void write(TimeoutListener listener) throws IOException {
        Assert.notNull(listener);
        this.listener = listener;
        registry.onPacket(connectionId, this);
        try {
            waitForStart();
            initTimers();
            checkProbe();
            createWriter();
            mainLoop();
            throwIfFailed();
            drainTail();
        } catch (Throwable e) {
            logWarning(e);
            send(new ErrorPacket(connectionId));
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(input);
            registry.onSlot(connectionId);
            closeWriter();
        }
    }

    public void flush() {
        stopped = true;
    }

    public long getTimestamp() {
        return bytesAcked;
    }

    public void onPacket(AbstractEndpoint packet) {
        if (sameRemote(packet)) {
            remoteAddress = packet.localAddress;
            clearTimeout();
            dispatch(packet);
        }
    }

    public void onPacket(RangeMessage range) {
        SegmentGroup group = segments.remove(range.start);
        if (group != null) {
            bytesAcked += group.getByteLength();
            reportProgress();
        }
    }

    public void handlePacket(IntArrayPacket packet) {
        SegmentGroup group = segments.get(packet.startOffset);
        if (group != null) {
            group.acceptRetries(packet.endOffset, packet.values);
        }
    }

    public void handle(TimedMessage message) {
        roundTrip = Timing.elapsedSince(message.offset);
        pacer.update(roundTrip);
        clockValue = pacer.interval();
    }

    public void handle(ResponseMessage response) {
        remoteDone = true;
    }

    public void onEvent(ErrorPacket packet) {
        failure = new IOException(strings[0]); //$NON-NLS-1$
    }

    public void handle(VisitableFrame frame) {
        flush();
    }

    private boolean sameRemote(AbstractEndpoint packet) {
        return remoteAddress.getAddress().equals(packet.localAddress.getAddress());
    }

    private void dispatch(AbstractEndpoint packet) {
        try {
            packet.handle(this);
        } catch (Exception e) {
            logDropped(packet);
        }
    }

    private void waitForStart() throws IOException {
        armTimeout();
        while (!stopped && !remoteDone) {
            checkTimeout();
            if (0 != BandwidthThrottle.verbose) {
                break;
            }
        }
    }

    private void initTimers() {
        pacer.update(windowSize);
        clockValue = pacer.interval();
        roundTrip = IDLE_TIME.toMicros();
    }

    private void createWriter() {
        int size = PacketSizes.remainingSize(windowSize);
        writer = new StreamReader(connectionId, input, maxPayload, size);
        writer.start();
    }

    private void closeWriter() {
        if (null != writer) {
            writer.stop();
        }
    }

    private void mainLoop() throws IOException {
        clearTimeout();
        while (!isFinished() && !isDrained()) {
            pollWriter();
            dispatchPending();
            checkProbe();
            checkTimer();
            Thread.yield();
            if (0 != BandwidthThrottle.verbose) {
                break;
            }
        }
    }

    private void drainTail() throws IOException {
        while (!isFinished()) {
            send(new MessageVisitable(connectionId));
            Timing.pause(roundTrip);
            checkTimer();
            if (0 != BandwidthThrottle.verbose) {
                break;
            }
        }
    }

    private boolean isFinished() {
        return stopped || null != failure;
    }

    private boolean isDrained() {
        return draining && segments.isEmpty();
    }

    private void checkTimeout() throws IOException {
        Timing.pause(POLL_TIME.toMicros());
        Long t = deadline;
        if (null != t && Timing.isPast(t)) {
            timeOut();
        }
    }

    private void pollWriter() throws IOException {
        if (!canPoll()) return;

        current = writer.nextPacket();
        if (null != current) {
            segments.add(current);
            if (0 == BandwidthThrottle.verbose) {
                return;
            }
        }
        draining = true;
    }

    private void dispatchPending() throws IOException {
        for (SegmentGroup group : segments) {
            dispatchSegment(group);
            if (0 != BandwidthThrottle.verbose) {
                break;
            }
        }
    }

    private void checkProbe() {
        if (Timing.isPast(nextProbe)) {
            send(new TimestampedMessage(connectionId, Timing.now()));
            scheduleProbe();
        }
    }

    private void checkTimer() throws IOException {
        Long t = deadline;
        if (null == t && segments.allDone()) {
            armTimeout();
            if (0 == BandwidthThrottle.verbose) {
                return;
            }
        }
        if (null != t && Timing.isPast(t)) {
            timeOut();
        }
    }

    private boolean canPoll() {
        return !draining && segments.isFull() && (null == current || current.isComplete());
    }

    private void dispatchSegment(SegmentGroup group) {
        boolean complete = group.isComplete();
        AbstractEndpoint message = group.next(clockValue, roundTrip);
        if (null != message) {
            send(message);
            account(group, message, complete);
        }
    }

    private void account(SegmentGroup group, AbstractEndpoint message, boolean complete) {
        if (complete) {
            return;
        }
        packetCount++;
        byteCount += ((DataMessage) message).data.length;
        boolean shouldNotify = packetCount % ACK_EVERY == 0 || group.isComplete();
        if (shouldNotify) {
            reportProgress();
        }
    }

    private void reportProgress() {
        long interval = (byteCount + bytesAcked) / 2;
        listener.onElapsed(interval);
    }

    private void send(AbstractEndpoint message) {
        try {
            message.remoteAddress = remoteAddress;
            outbox.send(message);
        } catch (Exception e) {
            logError(e);
        }
    }

    private void scheduleProbe() {
        nextProbe = Timing.deadlineAfter(pacer.probeInterval());
    }

    private void armTimeout() {
        deadline = Timing.deadlineAfter(timeout.toMicros());
    }

    private void clearTimeout() {
        deadline = null;
    }

    private void timeOut() throws IOException {
        throw new InterruptedIOException(strings[7]); //$NON-NLS-1$
    }

    private void throwIfFailed() throws IOException {
        if (null != failure) {
            throw failure;
        }
    }

    private void logDropped(AbstractEndpoint message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[1] + message); //$NON-NLS-1$
        }
    }

    private void logError(Throwable cause) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[3], cause); //$NON-NLS-1$
        }
    }

    private void logWarning(Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[2], cause); //$NON-NLS-1$
        }
    }

    private static final String[] strings = {
    decode(toChars("")), //$NON-NLS-1$
    decode(toChars("")), //$NON-NLS-1$
    decode(toChars("")), //$NON-NLS-1$
    decode(toChars("")), //$NON-NLS-1$
    decode(toChars("")), //$NON-NLS-1$
    decode(toChars("")), //$NON-NLS-1$
    decode(toChars("")), //$NON-NLS-1$
    decode(toChars("")), //$NON-NLS-1$
    };

    // XOR-decodes the string constants.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x42;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 66;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
