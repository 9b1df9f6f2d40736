package com.elrorio.inet.connection.session;

import com.elrorio.inet.transfer.protocol.connection.session.frame.AbortFrame;
import com.elrorio.inet.transfer.protocol.connection.session.frame.AckFrameHandler;
import com.elrorio.inet.frame.AckPacket;
import com.elrorio.inet.transfer.protocol.connection.session.frame.CloseFrame;
import com.elrorio.inet.transfer.protocol.connection.session.frame.CloseFrameHandler;
import com.elrorio.inet.frame.DataPacket;
import com.elrorio.inet.transfer.protocol.connection.session.frame.ErrorFrameHandler;
import com.elrorio.inet.transfer.protocol.connection.session.frame.FrameHandler;
import com.elrorio.inet.transfer.protocol.connection.session.frame.KeepAliveFrame;
import com.elrorio.inet.frame.LongFrame;
import com.elrorio.inet.frame.Packet;
import com.elrorio.inet.transfer.protocol.connection.session.frame.ReadyFrame;
import com.elrorio.inet.transfer.protocol.connection.session.frame.RetransmitRequest;
import com.elrorio.inet.transfer.protocol.connection.session.frame.SegmentAck;
import com.elrorio.inet.transfer.protocol.connection.session.frame.StateFrameHandler;
import com.elrorio.inet.transfer.protocol.connection.session.frame.TimingFrameHandler;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.Guard;
import com.elrorio.util.Time;
import com.elrorio.util.Timing;
import com.elrorio.util.TimeScale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReliableConnection implements ActiveTransfer, FrameHandler, AckFrameHandler, TimingFrameHandler, StateFrameHandler, ErrorFrameHandler, CloseFrameHandler {
    private static final Time sleepTime;
    private static final Time delayTime;
    private static final int checkInterval = 100;
    private final int connectionId;
    private final PacketDispatcher connectionManager;
    private final StreamReader transport;
    private final SegmentWindow segments;
    private final Time timeout;
    private final ChannelOptions estimator;
    private final Logger logger;
    private volatile InetSocketAddress remoteAddress;
    private volatile boolean ready;
    private volatile boolean closed;
    private volatile IOException failure;
    private volatile long retryDelay;
    private volatile long timestamp;
    private volatile Long deadline;
    private volatile long bytesAcked;
    private TransferProgressListener progressListener;
    private long packetCount;
    private long byteCount;
    private Segment currentSegment;
    private long expiry;
    private boolean done;
    private static final String[] messages;

    public ReliableConnection(int connectionId, InputStream source, InetSocketAddress destination, PacketDispatcher connectionManager, int payloadSize, int bufferSize, int innerBufferSize, int windowSize, Time timeout, ChannelOptions estimator, boolean ready, Logger logger) {
        this.connectionId = connectionId;
        FtpEventListener.checkNotNull(destination);
        this.remoteAddress = destination;
        FtpEventListener.checkNotNull(connectionManager);
        this.connectionManager = connectionManager;
        this.transport = new StreamReader(this.connectionId, source, payloadSize, bufferSize, innerBufferSize);
        this.segments = new SegmentWindow(windowSize);
        FtpEventListener.checkNotNull(timeout);
        this.timeout = timeout;
        FtpEventListener.checkNotNull(estimator);
        this.estimator = estimator;
        this.ready = !ready;
        FtpEventListener.checkNotNull(logger);
        this.logger = logger;
    }

    @Override
    public int getId() {
        return this.connectionId;
    }

    @Override
    public void execute(TransferProgressListener progressListener) throws IOException {
        FtpEventListener.checkNotNull(progressListener);
        this.progressListener = progressListener;
        this.connectionManager.registerHandler(this.connectionId, this);

        try {
            this.receiveLoop();
            this.initTiming();
            this.checkExpiry();
            this.startSender();
            this.transferLoop();
            this.rethrowFailure();
            this.keepAliveLoop();
        } catch (Throwable error) {
            this.logWarning(error);
            this.sendPacket(new AbortFrame(this.connectionId));
            throw Guard.toIOException(error);
        } finally {
            this.connectionManager.unregisterHandler(this.connectionId);
            this.stopSender();
        }

    }

    @Override
    public void close() {
        this.closed = true;
    }

    @Override
    public long getBytesAcked() {
        return this.bytesAcked;
    }

    @Override
    public void handlePacket(Packet packet) {
        this.logReceived(packet);
        if (this.isFromPeer(packet)) {
            this.remoteAddress = packet.source;
            this.clearDeadline();
            this.dispatch(packet);
        }

    }

    @Override
    public void handleAck(SegmentAck ack) {
        Segment segment = this.segments.remove(ack.segmentId);
        if (segment == null) {
            return;
        }

        this.bytesAcked += (long)segment.length();
        this.reportProgress();
    }

    @Override
    public void handleData(RetransmitRequest packet) {
        Segment segment = this.segments.get(packet.segmentId);
        if (segment != null) {
            segment.requestResend(packet.start, packet.end);
        }

    }

    @Override
    public void handleRttSample(LongFrame packet) {
        this.retryDelay = Timing.elapsedSinceOther(packet.position, TimeScale.MICROSECONDS);
        this.estimator.update(this.retryDelay);
        this.timestamp = this.estimator.getRetransmitTimeout();
    }

    @Override
    public void onConnected(ReadyFrame packet) {
        this.ready = true;
    }

    @Override
    public void onError(AbortFrame packet) {
        this.failure = new IOException(messages[1]);
    }

    @Override
    public void onClose(CloseFrame packet) {
        this.close();
    }

    private boolean isFromPeer(Packet packet) {
        return this.remoteAddress.getAddress().equals(packet.source.getAddress());
    }

    private void dispatch(Packet packet) {
        try {
            packet.accept(this);
        } catch (Exception error) {
            this.logDiscarded(packet);
        }

    }

    private void receiveLoop() throws IOException {
        this.updateDeadline();

        while(!this.closed && !this.ready) {
            this.checkTimeout();
        }

    }

    private void initTiming() {
        this.timestamp = this.estimator.getRetransmitTimeout();
        this.retryDelay = delayTime.toMicros();
    }

    private void startSender() {
        this.transport.start();
    }

    private void stopSender() {
        this.transport.stop();
    }

    private void transferLoop() throws IOException {
        this.clearDeadline();

        while(!this.isFinished() && this.hasPendingData()) {
            this.sendPendingSegment();
            this.processSegments();
            this.checkExpiry();
            this.checkRetransmit();
            Thread.yield();
        }

    }

    private void keepAliveLoop() throws IOException {
        while(!this.isFinished()) {
            KeepAliveFrame keepAlive = new KeepAliveFrame(this.connectionId);
            this.sendPacket(keepAlive);
            Timing.sleep(this.retryDelay, TimeScale.MICROSECONDS);
            this.checkRetransmit();
        }

    }

    private boolean isFinished() {
        return this.closed || this.failure != null;
    }

    private boolean hasPendingData() {
        return !this.done || !this.segments.isEmpty();
    }

    private void checkTimeout() throws IOException {
        Timing.sleep(sleepTime.toMicros(), TimeScale.MICROSECONDS);
        Long deadline = this.deadline;
        if (deadline != null && Timing.isAfter(deadline, TimeScale.MICROSECONDS)) {
            this.throwTimeout();
        }

    }

    private void sendPendingSegment() throws IOException {
        if (this.hasUnacked()) {
            this.currentSegment = this.transport.nextSegment();
            if (this.currentSegment != null) {
                this.segments.add(this.currentSegment);
            } else {
                this.done = true;
            }
        }

    }

    private void processSegments() throws IOException {
        for (Segment segment : this.segments) {
            this.processSegment(segment);
        }

    }

    private void checkExpiry() {
        if (Timing.isAfter(this.expiry, TimeScale.MICROSECONDS)) {
            AckPacket ack = new AckPacket(this.connectionId, Timing.now(TimeScale.MICROSECONDS));
            this.sendPacket(ack);
            this.updateExpiry();
        }

    }

    private void checkRetransmit() throws IOException {
        Long deadline = this.deadline;
        if (deadline == null) {
            // start the peer timeout once segments are waiting for acknowledgement
            if (this.segments.hasOutstanding()) {
                this.updateDeadline();
            }

            return;
        }

        if (Timing.isAfter(deadline, TimeScale.MICROSECONDS)) {
            this.throwTimeout();
        }

    }

    private boolean hasUnacked() {
        return !this.done && this.segments.hasCapacity() && (this.currentSegment == null || this.currentSegment.isComplete());
    }

    private void processSegment(Segment segment) {
        boolean completed = segment.isComplete();
        Packet packet = segment.nextPacket(this.timestamp, this.retryDelay);
        if (packet == null) {
            return;
        }

        this.sendPacket(packet);
        this.processResult(segment, packet, completed);
    }

    private void processResult(Segment segment, Packet packet, boolean completed) {
        if (completed) {
            return;
        }

        ++this.packetCount;
        this.byteCount += (long)((DataPacket)packet).payload.length;

        if (this.packetCount % 100L == 0L || segment.isComplete()) {
            this.reportProgress();
        }

    }

    private void reportProgress() {
        // average of bytes sent and bytes acknowledged by the peer
        long currentSize = (this.byteCount + this.bytesAcked) / 2L;
        this.progressListener.onProgress(this, currentSize);
    }

    private void sendPacket(Packet packet) {
        try {
            packet.destination = this.remoteAddress;
            this.logSent(packet);
            this.connectionManager.send(packet);
        } catch (Exception error) {
            this.logFailure(error);
        }

    }

    private void updateExpiry() {
        this.expiry = Timing.shiftForward(this.estimator.getPingInterval(), TimeScale.MICROSECONDS);
    }

    private void updateDeadline() {
        this.deadline = Timing.shiftForward(this.timeout.toMicros(), TimeScale.MICROSECONDS);
    }

    private void clearDeadline() {
        this.deadline = null;
    }

    private void throwTimeout() throws IOException {
        throw new InterruptedIOException(messages[0]);
    }

    private void rethrowFailure() throws IOException {
        if (this.failure != null) {
            throw this.failure;
        }
    }

    private void logReceived(Packet packet) {
        if (this.logger.isLoggable(Level.FINEST)) {
            this.logger.log(Level.FINER, String.format(messages[5], packet.source, packet.destination, packet));
        }

    }

    private void logSent(Packet packet) {
        if (this.logger.isLoggable(Level.FINEST)) {
            this.logger.log(Level.FINER, String.format(messages[3], packet.source, packet.destination, packet));
        }

    }

    private void logDiscarded(Packet packet) {
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log(Level.FINER, messages[6] + packet);
        }

    }

    private void logFailure(Throwable error) {
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log(Level.FINER, messages[4], error);
        }

    }

    private void logWarning(Throwable error) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, messages[2], error);
        }

    }

    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int step = "".length();
        int start = '\u0012';
        int key = 15;
        boolean lastPart = false;
        int i = -1;
        // each encoded chunk is followed by the length of the next one
        while (true) {
            i++;
            char[] value = encoded.substring(i, i + start).toCharArray();
            for (int j = 0; j < value.length; j++) {
                switch (j % 7) {
                    case 0: value[j] ^= key ^ 81; break;
                    case 1: value[j] ^= key ^ 122; break;
                    case 2: value[j] ^= key ^ 54; break;
                    case 3: value[j] ^= key ^ 37; break;
                    case 4: value[j] ^= key ^ 74; break;
                    case 5: value[j] ^= key ^ 70; break;
                    default: value[j] ^= key ^ 72;
                }
            }
            decoded[count++] = new String(value).intern();
            if ((i += start) < step) {
                start = encoded.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            step = "".length();
            start = '%';
            i = -1;
            key = 59;
            lastPart = true;
        }
        messages = decoded;
        sleepTime = Time.micros(5000L);
        delayTime = Time.micros(1000L);
    }
}
