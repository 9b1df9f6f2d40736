package com.elrorio.inet.channel;

import com.elrorio.inet.connection.AdaptiveRateController;
import com.elrorio.util.Preconditions;
import com.elrorio.TimeResolution;
import com.elrorio.inet.packet.Ack;
import com.elrorio.inet.AckHandler;
import com.elrorio.inet.packet.AckWindow;
import com.elrorio.inet.packet.Close;
import com.elrorio.inet.CloseHandler;
import com.elrorio.inet.packet.ConnectHandler;
import com.elrorio.inet.packet.Data;
import com.elrorio.inet.DataHandler2;
import com.elrorio.inet.ErrorPacket;
import com.elrorio.inet.packet.Idle;
import com.elrorio.inet.packet.KeepAlive;
import com.elrorio.inet.packet.Packet;
import com.elrorio.inet.packet.Ping;
import com.elrorio.inet.packet.PingHandler;
import com.elrorio.inet.packet.Pong;
import com.elrorio.inet.packet.WindowUpdate;
import com.elrorio.util.NanoClock;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.CharTranslator;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FrameConnection implements Channel2, ConnectHandler, CloseHandler, PingHandler, AckHandler, DataHandler2 {
    private static final Time sleepTime = Time.millis(5);
    private static final Time pollTimeout = Time.millis(10);
    private static final int flushInterval = 100;
    private final int channelId;
    private final OutputStream output;
    private boolean closeOutput;
    private volatile InetSocketAddress remoteAddress;
    private final MessageDispatcher registry;
    private final SegmentWindow channels;
    private final BlockingQueue<Segment> pending;
    private final Time keepAliveInterval;
    private final AtomicLong messageCount;
    private final Logger logger;
    private volatile boolean connected;
    private volatile boolean closed;
    private volatile IOException failure;
    private volatile long keepAliveDeadline;
    private volatile long bytesSent;
    private Listener listener;
    private static final String[] strings;

    public FrameConnection(int channelId, OutputStream output, boolean closeOutput, InetSocketAddress remoteAddress, MessageDispatcher registry, int segmentWidth, int maxPendingSegments, Time keepAliveInterval, boolean client, Logger logger) {
        this.channelId = channelId;
        Parameters.assertNotNull(output);
        this.output = output;
        this.closeOutput = closeOutput;
        Preconditions[] stringArray = AdaptiveRateController.getGuards();
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Parameters.assertNotNull(registry);
        this.registry = registry;
        this.channels = new SegmentWindow(segmentWidth);
        Parameters.assertNotNull(keepAliveInterval);
        this.keepAliveInterval = keepAliveInterval;
        this.pending = new ArrayBlockingQueue(maxPendingSegments);
        this.connected = !client;
        this.messageCount = new AtomicLong();
        Parameters.assertNotNull(logger);
        this.logger = logger;
        if (stringArray != null) {
            Parameters.setFlags(new int[2]);
        }
    }

    @Override
    public int getChannelId() {
        return this.channelId;
    }

    @Override
    public void start(Listener listener) throws IOException {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        this.messageCount.set(0L);
        this.registry.addHandler(this.channelId, this);
        try {
            this.runSendLoop();
            this.flushOutput();
            this.checkFailure();
        }
        catch (Throwable e) {
            this.logWarning(e);
            this.send(new ErrorPacket(this.channelId));
            throw StreamUtils.toIOException(e);
        }
        finally {
            this.registry.removeHandler(this.channelId);
            this.closeOutputIfOwned();
        }
    }

    @Override
    public void close() {
        this.closed = true;
    }

    @Override
    public long getBytesSent() {
        return this.bytesSent;
    }

    @Override
    public void onPacket(Packet packet) {
        this.logReceived(packet);
        if (this.isSameAddress(packet)) {
            this.connected = true;
            this.remoteAddress = packet.source;
            this.resetKeepAlive();
            this.deliver(packet);
        }
    }

    @Override
    public void onData(Data data) {
        Segment segment = this.channels.getSegment(data.segmentIndex);
        Preconditions[] stringArray = AdaptiveRateController.getGuards();
        boolean added = false;
        lookup: {
            if (segment != null) {
                added = segment.addBlock(data.blockIndex, data.payload);
                if (stringArray == null) {
                    break lookup;
                }
            }
            if (this.channels.isInWindow(data.segmentIndex)) {
                segment = new Segment(data.segmentIndex, data.blockCount);
                this.channels.putSegment(segment);
                added = segment.addBlock(data.blockIndex, data.payload);
            }
        }
        if (added) {
            this.recordBytes(segment, data.payload.length);
        }
        this.channels.drainReady(this.pending);
    }

    @Override
    public void onAck(Ack ack) {
        Preconditions[] stringArray = AdaptiveRateController.getGuards();
        Segment segment = this.channels.getSegment(ack.segmentIndex);
        if (segment != null) {
            this.handleAck(ack, segment);
            if (stringArray == null) return;
        }
        this.handleAckNew(ack);
    }

    @Override
    public void onPing(Ping ping) {
        this.send(new Pong(this.channelId, ping.id));
    }

    @Override
    public void onIdle(Idle idle) {
        if (this.channels.isEmpty() && this.pending.isEmpty()) {
            this.send(new Close(this.channelId));
            this.close();
        }
    }

    @Override
    public void onError(ErrorPacket error) {
        this.failure = new IOException(strings[0]);
    }

    private void checkKeepAlive() throws InterruptedIOException {
        boolean expired = NanoClock.isAtOrAfter(this.keepAliveDeadline, TimeResolution.MICROS);
        if (expired) {
            this.throwInterrupted();
        }
    }

    private boolean isSameAddress(Packet packet) {
        return this.remoteAddress.getAddress().equals(packet.source.getAddress());
    }

    private void deliver(Packet packet) {
        try {
            packet.dispatch(this);
        }
        catch (Exception e) {
            this.logDropped(packet);
        }
    }

    private void recordBytes(Segment segment, int length) {
        this.messageCount.incrementAndGet();
        this.bytesSent += (long)length;
        if (this.messageCount.get() % 100L == 0L || segment.isComplete()) {
            this.reportBytes();
        }
    }

    private void reportBytes() {
        this.listener.onProgress(this, this.bytesSent);
    }

    private void handleAck(Ack ack, Segment segment) {
        Preconditions[] stringArray = AdaptiveRateController.getGuards();
        boolean complete = segment.isComplete();
        if (complete) {
            this.sendWindowUpdate(segment.getIndex(), ack.blockIndex);
            if (stringArray == null) return;
        }
        this.sendAck(ack, segment);
    }

    private void handleAckNew(Ack ack) {
        Preconditions[] stringArray = AdaptiveRateController.getGuards();
        if (this.channels.isBefore(ack.segmentIndex)) {
            this.sendWindowUpdate(ack.segmentIndex, ack.blockIndex);
            if (stringArray == null) return;
        }
        if (this.channels.isInWindow(ack.segmentIndex)) {
            Segment segment = new Segment(ack.segmentIndex, ack.blockCount);
            this.channels.putSegment(segment);
            this.sendAck(ack, segment);
        }
    }

    private void sendWindowUpdate(int segmentIndex, int blockIndex) {
        this.send(new WindowUpdate(this.channelId, segmentIndex, blockIndex));
    }

    private void sendAck(Ack ack, Segment segment) {
        int[] missingArray = segment.getMissingIndexes();
        this.send(new AckWindow(this.channelId, segment.getIndex(), ack.blockIndex, missingArray));
    }

    private void runSendLoop() throws IOException {
        Preconditions[] stringArray = AdaptiveRateController.getGuards();
        this.resetKeepAlive();
        while (!this.closed) {
            if (!this.connected) {
                this.send(new KeepAlive(this.channelId));
                this.sleepAndCheck();
                if (stringArray == null) continue;
            }
            break;
        }
    }

    private void flushOutput() throws IOException {
        Preconditions[] stringArray = AdaptiveRateController.getGuards();
        do {
            if (this.isStopped() && stringArray == null && this.pending.isEmpty()) {
                break;
            }
            this.writeFrame(this.pollOutgoing());
            this.channels.drainReady(this.pending);
        } while (stringArray == null);
        this.output.flush();
    }

    private Segment pollOutgoing() {
        try {
            return this.pending.poll(pollTimeout.value, pollTimeout.unit);
        }
        catch (InterruptedException e) {
            return null;
        }
    }

    private void writeFrame(Segment segment) throws IOException {
        Preconditions[] stringArray = AdaptiveRateController.getGuards();
        if (segment != null) {
            segment.writeTo(this.output);
            if (stringArray == null) return;
        }
        this.checkKeepAlive();
    }

    private boolean isStopped() {
        return this.closed || this.failure != null;
    }

    private void checkFailure() throws IOException {
        if (this.failure != null) {
            throw this.failure;
        }
    }

    private void send(Packet packet) {
        try {
            packet.destination = this.remoteAddress;
            this.logSent(packet);
            this.registry.send(packet);
        }
        catch (Exception e) {
            this.logFine(e);
        }
    }

    private void resetKeepAlive() {
        this.keepAliveDeadline = NanoClock.plusFromNow(this.keepAliveInterval.toMicros(), TimeResolution.MICROS);
    }

    private void sleepAndCheck() throws IOException {
        NanoClock.sleep(sleepTime.toMicros(), TimeResolution.MICROS);
        boolean expired = NanoClock.isAtOrAfter(this.keepAliveDeadline, TimeResolution.MICROS);
        if (expired) {
            this.throwInterrupted();
        }
    }

    private void throwInterrupted() throws InterruptedIOException {
        throw new InterruptedIOException(strings[5]);
    }

    private void closeOutputIfOwned() {
        if (this.closeOutput) {
            StreamUtils.closeQuietly(this.output);
        }
    }

    private void logReceived(Packet packet) {
        if (this.logger.isLoggable(Level.FINEST)) {
            this.logger.log(Level.FINER, CharTranslator.normalizeWhitespace(String.format(strings[1], packet.source, packet.destination, packet)));
        }
    }

    private void logSent(Packet packet) {
        if (this.logger.isLoggable(Level.FINEST)) {
            this.logger.log(Level.FINER, CharTranslator.normalizeWhitespace(String.format(strings[6], packet.source, packet.destination, packet)));
        }
    }

    private void logDropped(Packet packet) {
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log(Level.FINER, CharTranslator.normalizeWhitespace(strings[4] + packet));
        }
    }

    private void logFine(Throwable t) {
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log(Level.FINER, strings[2], t);
        }
    }

    private void logWarning(Throwable t) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, strings[3], t);
        }
    }

    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int partLength = 23;
        int offset = -1;
        int mask = 71;
        boolean secondPart = false;
        // each encoded part is followed by the length of the next one
        while (true) {
            ++offset;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0: {
                        key = 95;
                        break;
                    }
                    case 1: {
                        key = 15;
                        break;
                    }
                    case 2: {
                        key = 5;
                        break;
                    }
                    case 3: {
                        key = 19;
                        break;
                    }
                    case 4: {
                        key = 42;
                        break;
                    }
                    case 5: {
                        key = 44;
                        break;
                    }
                    default: {
                        key = 96;
                    }
                }
                chars[index] = (char)(chars[index] ^ (mask ^ key));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < length) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            partLength = 18;
            offset = -1;
            mask = 13;
            secondPart = true;
        }
        strings = decoded;
    }
}
