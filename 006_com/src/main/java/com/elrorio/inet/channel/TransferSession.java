package com.elrorio.inet.channel;

import com.elrorio.TimeResolution;
import com.elrorio.inet.packet.AckWindow;
import com.elrorio.inet.packet.AckWindowHandler;
import com.elrorio.inet.packet.Close;
import com.elrorio.inet.CloseHandler;
import com.elrorio.inet.packet.Data;
import com.elrorio.inet.DataHandler2;
import com.elrorio.inet.packet.Error;
import com.elrorio.inet.packet.Idle;
import com.elrorio.inet.packet.KeepAlive;
import com.elrorio.inet.packet.KeepAliveHandler;
import com.elrorio.inet.packet.Packet;
import com.elrorio.inet.packet.Ping;
import com.elrorio.inet.packet.Pong;
import com.elrorio.inet.packet.PongHandler;
import com.elrorio.inet.packet.WindowUpdate;
import com.elrorio.inet.packet.WindowUpdateHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.NanoClock;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.CharTranslator;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransferSession implements Channel2, WindowUpdateHandler, AckWindowHandler, PongHandler,
        KeepAliveHandler, DataHandler2, CloseHandler {

    private static final Time waitTime = Time.micros(5_000L);

    private static final Time flushTime = Time.micros(1_000L);

    private static final int REPORT_INTERVAL = 100;

    private static final String[] STRINGS = new String[7];

    static {
        // Message texts are stored masked in two packed parts and unmasked when the class loads
        int count = unpack("", 21, 50, STRINGS, 0);
        unpack("", 15, 50, STRINGS, count);
    }

    private final int connectionId;

    private volatile InetSocketAddress remoteAddress;

    private final MessageDispatcher registry;

    private final StreamChunkProducer stream;

    private final FileStructure requests;

    private final Time timeout;

    private final ConnectionStrategy speedMeter;

    private final Logger log;

    private volatile boolean paused;

    private volatile boolean closed;

    private volatile IOException failure;

    private volatile long delayMicros;

    private volatile long startMicros;

    private volatile Long deadline;

    private volatile long bytesReceived;

    private Listener progressListener;

    private long blockCount;

    private long byteCount;

    private ReplyResult current;

    private long nextReportMicros;

    private boolean started;

    public TransferSession(int connectionId, InputStream inputStream, InetSocketAddress remoteAddress,
                           MessageDispatcher registry, int chunkSize, int chunkCount, int queueCapacity,
                           int fileCapacity, Time timeout, ConnectionStrategy speedMeter, boolean enabled, Logger log) {
        this.connectionId = connectionId;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Parameters.assertNotNull(registry);
        this.registry = registry;
        this.stream = new StreamChunkProducer(this.connectionId, inputStream, chunkSize, chunkCount, queueCapacity);
        this.requests = new FileStructure(fileCapacity);
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertNotNull(speedMeter);
        this.speedMeter = speedMeter;
        this.paused = !enabled;
        Parameters.assertNotNull(log);
        this.log = log;
    }

    @Override
    public int getId() {
        return connectionId;
    }

    @Override
    public void start(Listener progressListener) throws IOException {
        Parameters.assertNotNull(progressListener);
        this.progressListener = progressListener;
        registry.addHandler(connectionId, this);
        try {
            runLoop();
            initTimers();
            reportIfDue();
            startStream();
            transferLoop();
            checkFailure();
            finish();
        }
        catch (Throwable t) {
            logWarning(t);
            send(new Error(connectionId));
            throw StreamUtils.toIOException(t);
        }
        finally {
            registry.removeHandler(connectionId);
            closeStream();
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public long getBytesReceived() {
        return bytesReceived;
    }

    @Override
    public void onPacket(Packet packet) {
        logReceived(packet);
        if (isSameHost(packet)) {
            remoteAddress = packet.source;
            clearDeadline();
            deliver(packet);
        }
    }

    @Override
    public void onWindowUpdate(WindowUpdate packet) {
        ReplyResult result = requests.remove(packet.segmentIndex);
        if (result != null) {
            bytesReceived += result.getLength();
            reportProgress();
        }
    }

    @Override
    public void onAckWindow(AckWindow packet) {
        ReplyResult result = requests.get(packet.segmentIndex);
        if (result != null) {
            result.acknowledge(packet.missingBlocks, packet.blockCount);
        }
    }

    @Override
    public void onPong(Pong packet) {
        delayMicros = NanoClock.elapsedSince(packet.timestamp, TimeResolution.MICROS);
        speedMeter.update(delayMicros);
        startMicros = speedMeter.getInterval();
    }

    @Override
    public void onKeepAlive(KeepAlive packet) {
        paused = true;
    }

    @Override
    public void onError(Error packet) {
        failure = new IOException(STRINGS[5]);
    }

    @Override
    public void onClose(Close packet) {
        close();
    }

    // Private

    private boolean isSameHost(Packet packet) {
        return remoteAddress.getAddress().equals(packet.source.getAddress());
    }

    private void deliver(Packet packet) {
        try {
            packet.accept(this);
        } catch (Exception e) {
            logDropped(packet);
        }
    }

    private void runLoop() throws IOException {
        scheduleDeadline();
        while (!closed) {
            if (!paused) {
                sleepUntilDeadline();
                continue;
            }
            break;
        }
    }

    private void initTimers() {
        startMicros = speedMeter.getInterval();
        delayMicros = flushTime.toMicros();
    }

    private void startStream() {
        stream.start();
    }

    private void closeStream() {
        stream.stop();
    }

    private void transferLoop() throws IOException {
        clearDeadline();
        while (!isDone()) {
            if (!allBlocksSent()) {
                receiveNext();
                dispatchPending();
                reportIfDue();
                checkDeadline();
                Thread.yield();
                continue;
            }
            break;
        }
    }

    private void finish() throws IOException {
        while (!isDone()) {
            send(new Idle(connectionId));
            NanoClock.sleep(delayMicros, TimeResolution.MICROS);
            checkDeadline();
        }
    }

    private boolean isDone() {
        return closed || failure != null;
    }

    private boolean allBlocksSent() {
        return started && requests.isEmpty();
    }

    private void sleepUntilDeadline() throws IOException {
        NanoClock.sleep(waitTime.toMicros(), TimeResolution.MICROS);
        Long deadline = this.deadline;
        if (deadline != null && NanoClock.isAtOrAfter(deadline, TimeResolution.MICROS)) {
            throwInterrupted();
        }
    }

    private void receiveNext() throws IOException {
        if (canReceive()) {
            current = stream.nextMessage();
            if (current != null) {
                requests.add(current);
                return;
            }
            started = true;
        }
    }

    private void dispatchPending() throws IOException {
        for (ReplyResult reply : requests) {
            transmit(reply);
        }
    }

    private void reportIfDue() {
        if (NanoClock.isAtOrAfter(nextReportMicros, TimeResolution.MICROS)) {
            send(new Ping(connectionId, NanoClock.now(TimeResolution.MICROS)));
            updateReportTimer();
        }
    }

    private void checkDeadline() throws IOException {
        Long deadline = this.deadline;
        if (deadline == null && requests.isAwaitingAcks()) {
            scheduleDeadline();
        }
        else {
            if (deadline != null && NanoClock.isAtOrAfter(deadline, TimeResolution.MICROS)) {
                throwInterrupted();
            }
        }
    }

    private boolean canReceive() {
        return !started && requests.hasCapacity() && (current == null || current.isSent());
    }

    private void transmit(ReplyResult result) {
        boolean last = result.isSent();
        Packet packet = result.nextPacket(startMicros, delayMicros);
        if (packet != null) {
            send(packet);
            recordTransmitted(result, packet, last);
        }

    }

    private void recordTransmitted(ReplyResult result, Packet packet, boolean last) {
        if (last) {
            return;
        }
        ++blockCount;
        byteCount += ((Data) packet).payload.length;
        if (blockCount % REPORT_INTERVAL == 0 || result.isSent()) {
            reportProgress();
        }
    }

    private void reportProgress() {
        long bytes = (byteCount + bytesReceived) / 2;
        progressListener.onProgress(this, bytes);
    }

    private void send(Packet packet) {
        try {
            packet.target = remoteAddress;
            logSent(packet);
            registry.send(packet);
        } catch (Exception e) {
            logError(e);
        }
    }

    private void updateReportTimer() {
        nextReportMicros = NanoClock.plusFromNow(speedMeter.getReportInterval(), TimeResolution.MICROS);
    }

    private void scheduleDeadline() {
        deadline = NanoClock.plusFromNow(timeout.toMicros(), TimeResolution.MICROS);
    }

    private void clearDeadline() {
        deadline = null;
    }

    private void throwInterrupted() throws IOException {
        throw new InterruptedIOException(STRINGS[1]);
    }

    private void checkFailure() throws IOException {
        if (failure != null) {
            throw failure;
        }
    }

    private void logReceived(Packet packet) {
        if (log.isLoggable(Level.FINEST)) {
            String msg = String.format(STRINGS[2], packet.source, packet.target, packet);
            log.log(Level.FINER, CharTranslator.normalizeWhitespace(msg));
        }
    }

    private void logSent(Packet packet) {
        if (log.isLoggable(Level.FINEST)) {
            String msg = String.format(STRINGS[4], packet.source, packet.target, packet);
            log.log(Level.FINER, CharTranslator.normalizeWhitespace(msg));
        }
    }

    private void logDropped(Packet packet) {
        if (log.isLoggable(Level.FINER)) {
            String msg = STRINGS[6] + packet;
            log.log(Level.FINER, CharTranslator.normalizeWhitespace(msg));
        }
    }

    private void logError(Throwable t) {
        if (log.isLoggable(Level.FINER)) {
            log.log(Level.FINER, STRINGS[0], t);
        }
    }

    private void logWarning(Throwable t) {
        if (log.isLoggable(Level.WARNING)) {
            log.log(Level.WARNING, STRINGS[3], t);
        }
    }

    // Each part holds chunks, every chunk after the first prefixed by a length character
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = packed.length();
        int position = 0;
        int chunkLength = firstLength;
        while (true) {
            target[count++] = unmask(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    private static String unmask(String text, int key) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
