package com.elrorio.inet.sender;

import com.elrorio.inet.protocol.AbortHandler;
import com.elrorio.inet.protocol.AbortPacket;
import com.elrorio.inet.protocol.AckHandler;
import com.elrorio.inet.protocol.AckPacket;
import com.elrorio.inet.protocol.CloseHandler;
import com.elrorio.inet.protocol.ClosePacket;
import com.elrorio.inet.protocol.DataPacket;
import com.elrorio.inet.protocol.KeepAlivePacket;
import com.elrorio.inet.protocol.NackHandler;
import com.elrorio.inet.protocol.NackPacket;
import com.elrorio.inet.protocol.Packet;
import com.elrorio.inet.protocol.PingPacket;
import com.elrorio.inet.protocol.PongHandler;
import com.elrorio.inet.protocol.PongPacket;
import com.elrorio.inet.protocol.StartHandler;
import com.elrorio.inet.protocol.StartPacket;
import com.elrorio.util.Exceptions;
import com.elrorio.util.NanoScale;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.Timing;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionHandler implements ServerApiFactory, AckHandler, NackHandler, PongHandler, StartHandler,
        AbortHandler, CloseHandler {

    private static final String[] strings = decodeStrings();

    private static final Time idleDelay = Time.micros(5000L);
    private static final Time startDelay = Time.micros(1000L);
    private static final int updateInterval = 100;

    private final int connectionId;
    private volatile InetSocketAddress remoteAddress;

    private final Dispatcher dispatcher;
    private final Transport transport;
    private final RequestQueue requests;
    private final Time timeout;
    private final Clock clock;
    private final Logger logger;

    private volatile boolean paused;
    private volatile boolean closed;
    private volatile IOException failure;

    private volatile long pollMicros;
    private volatile long clockTime;
    private volatile Long deadline;

    private volatile long transferred;
    private ProgressListener progressListener;

    private long packetCount;
    private long byteCount;

    private Request current;
    private long nextCheck;

    private boolean ready;

    public ConnectionHandler(int connectionId,
                      InputStream inputStream,
                      InetSocketAddress remoteAddress,
                      Dispatcher dispatcher,
                      int pooledBufferSize,
                      int pooledFramePayloadSize,
                      int requestListInitialMaximumSize,
                      int initialQueueCapacity,
                      Time timeout,
                      Clock clock,
                      boolean paused,
                      Logger logger) {

        this.connectionId = connectionId;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Parameters.assertNotNull(dispatcher);
        this.dispatcher = dispatcher;
        this.transport = new Transport(this.connectionId, inputStream, pooledBufferSize, pooledFramePayloadSize, requestListInitialMaximumSize);
        this.requests = new RequestQueue(initialQueueCapacity);
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertNotNull(clock);
        this.clock = clock;
        this.paused = !paused;
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    // Decodes the obfuscated string table; each segment holds length-prefixed entries.
    private static String[] decodeStrings() {
        String[] result = new String[7];
        int count = decodeSegment(result, 0, "", '%', 79);
        decodeSegment(result, count, "", '\u000f', 101);
        return result;
    }

    private static int decodeSegment(String[] result, int count, String data, char firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            result[count++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
            position++;
        }
    }

    @Override
    public int getConnectionId() {
        return connectionId;
    }

    @Override
    public void run(ProgressListener l) throws IOException {
        Parameters.assertNotNull(l);
        progressListener = l;
        dispatcher.register(connectionId, this);
        try {
            handleNextCommand();
            initTimers();
            checkTimeout();
            openTransport();
            runTransfers();
            checkFailure();
            keepAlive();
        } catch (Throwable e) {
            logWarning(e);
            send(new AbortPacket(connectionId));
            throw Exceptions.wrap(e);
        } finally {
            dispatcher.unregister(connectionId);
            closeTransport();
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public long getTransferred() {
        return transferred;
    }

    @Override
    public void onPacket(Packet packet) {
        logIncoming(packet);

        if (isSameAddress(packet)) {
            remoteAddress = packet.source;
            clearDeadline();
            deliver(packet);
        }
    }

    @Override
    public void onAck(AckPacket packet) {
        Request request = requests.remove(packet.requestId);
        if ( request != null) {
            transferred = transferred + request.size();
            reportProgress();
        }
    }

    @Override
    public void onNack(NackPacket packet) {
        Request request = requests.find(packet.requestId);
        if ( request != null) {
            request.resend(packet.start, packet.end);
        }
    }

    @Override
    public void onPong(PongPacket packet) {
        pollMicros = Timing.elapsedSince(packet.timestamp, NanoScale.MICROSECONDS);
        clock.addSample(pollMicros);
        clockTime = clock.getTime();
    }

    @Override
    public void onStart(StartPacket packet) {
        paused = true;
    }

    @Override
    public void onAbort(AbortPacket packet) {
        failure = new IOException(strings[5]);
    }

    @Override
    public void onClose(ClosePacket packet) {
        close();
    }

    private boolean isSameAddress(Packet packet) {
        return remoteAddress.getAddress().equals(packet.source.getAddress());
    }

    private void deliver(Packet packet) {
        try {
            packet.accept(this);
        } catch (Exception e) {
            logDeliveryFailure(packet);
        }
    }

    private void handleNextCommand() throws IOException {
        setDeadline();
        while (!closed && !paused) {
            waitIdle();
        }
    }

    private void initTimers() {
        clockTime = clock.getTime();
        pollMicros = startDelay.toMicros();
    }

    private void openTransport() {
        transport.open();
    }

    private void closeTransport() {
        transport.close();
    }

    private void runTransfers() throws IOException {
        clearDeadline();
        while (!isFinished()) {
            if (isQueueDrained()) {
                break;
            }
            fetchNext();
            processRequests();
            checkTimeout();
            checkDeadline();
            Thread.yield();
        }
    }

    private void keepAlive() throws IOException {
        while (!isFinished()) {
            send(new KeepAlivePacket(connectionId));
            Timing.sleep(pollMicros, NanoScale.MICROSECONDS);
            checkDeadline();
        }
    }

    private boolean isFinished() {
        return closed || failure != null;
    }

    private boolean isQueueDrained() {
        return ready && requests.isEmpty();
    }

    private void waitIdle() throws IOException {
        Timing.sleep(idleDelay.toMicros(), NanoScale.MICROSECONDS);

        Long limit = deadline;

        if (limit != null && Timing.hasPassed(limit, NanoScale.MICROSECONDS)) {
            throwInterrupted();
        }
    }

    private void fetchNext() throws IOException {
        if (!needsNext()) {
            return;
        }
        current = transport.nextRequest();
        if (current != null) {
            requests.add(current);
        } else {
            ready = true;
        }
    }

    private void processRequests() throws IOException {
        for (Request request : requests) {
            processRequest(request);
        }
    }

    private void checkTimeout() {
        if (Timing.hasPassed(nextCheck, NanoScale.MICROSECONDS)) {
            send(new PingPacket(connectionId, Timing.now(NanoScale.MICROSECONDS)));
            scheduleCheck();
        }
    }

    private void checkDeadline() throws IOException {
        Long limit = deadline;

        if (limit == null && requests.allSent()) {
            setDeadline();
        }

        if (limit != null && Timing.hasPassed(limit, NanoScale.MICROSECONDS)) {
            throwInterrupted();
        }
    }

    private boolean needsNext() {
        return !ready && requests.hasRoom() && (current == null || current.isFullySent());
    }

    private void processRequest(Request request) {
        boolean isLast = request.isFullySent();
        Packet packet = request.nextPacket(clockTime, pollMicros);
        if (packet != null) {
            send(packet);
            recordSent(request, packet, isLast);
        }
    }

    private void recordSent(Request request, Packet packet, boolean isLast) {
        if (isLast) {
            return;
        }
        packetCount = packetCount + 1L;
        byteCount = byteCount + ((DataPacket) packet).data.length;
        if (packetCount % updateInterval == 0 || request.isFullySent()) {
            reportProgress();
        }
    }

    private void reportProgress() {
        long total = (byteCount + transferred) / 2;
        progressListener.onProgress(this, total);
    }

    private void send(Packet packet) {
        try {
            packet.destination = remoteAddress;
            logOutgoing(packet);
            dispatcher.send(packet);
        } catch (Exception e) {
            logFailure(e);
        }
    }

    private void scheduleCheck() {
        nextCheck = Timing.fromNow(clock.getInterval(), NanoScale.MICROSECONDS);
    }

    private void setDeadline() {
        deadline = Timing.fromNow(timeout.toMicros(), NanoScale.MICROSECONDS);
    }

    private void clearDeadline() {
        deadline = null;
    }

    private void throwInterrupted() throws IOException {
        throw new InterruptedIOException(strings[3]);
    }

    private void checkFailure() throws IOException {
        if (failure != null) {
            throw failure;
        }
    }

    private void logIncoming(Packet packet) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINER, String.format(strings[1], packet.source, packet.destination, packet));
        }
    }

    private void logOutgoing(Packet packet) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINER, String.format(strings[0], packet.source, packet.destination, packet));
        }
    }

    private void logDeliveryFailure(Packet packet) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[2] + packet);
        }
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[4], e);
        }
    }

    private void logWarning(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[6], e);
        }
    }

}
