package com.elrorio.inet.connection;

import com.elrorio.inet.protocol.AckPacket;
import com.elrorio.inet.protocol.Acknowledger;
import com.elrorio.inet.protocol.AnswerMessage;
import com.elrorio.inet.protocol.BytesPacket;
import com.elrorio.inet.protocol.Chunk;
import com.elrorio.inet.protocol.CloseMessage;
import com.elrorio.inet.protocol.DataMessage;
import com.elrorio.inet.protocol.EchoMessage;
import com.elrorio.inet.protocol.ErrorMessage;
import com.elrorio.inet.protocol.ErrorPacket;
import com.elrorio.inet.protocol.ErrorSink;
import com.elrorio.inet.protocol.IntLongPacket;
import com.elrorio.inet.protocol.MessageListener;
import com.elrorio.inet.protocol.MessageOutput;
import com.elrorio.inet.protocol.MessageSink;
import com.elrorio.inet.protocol.PingPacket;
import com.elrorio.TimeResolution;
import com.elrorio.util.NanoClock;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MessageConnection2 implements Source, MessageListener, MessageSink, MessageOutput, Acknowledger, ErrorSink {

    private static final Time IDLE_DELAY;
    private static final Time POLL_TIMEOUT;
    private static final int STATS_INTERVAL = 100;

    private final int connectionId;
    private final OutputStream output;
    private boolean flushOnClose;
    private volatile InetSocketAddress remoteAddress;
    private final PacketDispatcher registry;
    private final SessionTable sessions;
    private final BlockingQueue<QueuedMessage> outgoing;
    private final Time idleTimeout;
    private final AtomicLong messageCount;
    private final Logger logger;

    private volatile boolean ready;
    private volatile boolean closed;
    private volatile IOException failure;
    private volatile long deadline;
    private volatile long bytesTransferred;

    private Listener listener;

    public MessageConnection2(int connectionId, OutputStream output, boolean flushOnClose, InetSocketAddress remoteAddress, PacketDispatcher registry, int sessionCapacity, int outgoingCapacity, Time idleTimeout, boolean pending, Logger logger) {
        this.connectionId = connectionId;
        Preconditions.requireNonNull(output);
        this.output = output;
        this.flushOnClose = flushOnClose;
        Preconditions.requireNonNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Preconditions.requireNonNull(registry);
        this.registry = registry;
        this.sessions = new SessionTable(sessionCapacity);
        Preconditions.requireNonNull(idleTimeout);
        this.idleTimeout = idleTimeout;
        this.outgoing = new ArrayBlockingQueue<>(outgoingCapacity);
        this.ready = !pending;
        this.messageCount = new AtomicLong();
        Preconditions.requireNonNull(logger);
        this.logger = logger;
    }

    @Override
    public int size() {
        return connectionId;
    }

    @Override
    public void addListener(Listener listener) throws IOException {
        Preconditions.requireNonNull(listener);

        this.listener = listener;
        messageCount.set(0);
        registry.addHandler(connectionId, this);

        try {
            runSendLoop();
            drainOutgoing();
            throwIfFailed();
        } catch (Throwable t) {
            logWarning(t);
            send(new ErrorMessage(connectionId));
            throw StreamUtils.toIOException(t);
        } finally {
            registry.removeHandler(connectionId);
            closeStream();
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public long getLastUsed() {
        return bytesTransferred;
    }

    @Override
    public void handle(Chunk chunk) {
        logReceived(chunk);
        if (!isSameHost(chunk)) {
            return;
        }
        ready = true;
        remoteAddress = chunk.sourceAddress;
        resetDeadline();
        handle2(chunk);
    }

    @Override
    public void onData(DataMessage message) {
        QueuedMessage queued = sessions.get(message.sessionId);
        boolean addSent = false;
        if (queued != null) {
            addSent = queued.addPart(message.partIndex, message.data);
        } else if (sessions.canOpen(message.sessionId)) {
            queued = new QueuedMessage(message.sessionId, message.partCount);
            sessions.add(queued);
            addSent = queued.addPart(message.partIndex, message.data);
        }
        if (addSent) {
            recordSent(queued, message.data.length);
        }
        sessions.moveReadyTo(outgoing);
    }

    @Override
    public void onQuery(AckPacket acknowledger) {
        QueuedMessage queued = sessions.get(acknowledger.sessionId);
        if (queued != null) {
            handleQuery(acknowledger, queued);
        } else {
            handleRequest(acknowledger);
        }
    }

    @Override
    public void onPing(IntLongPacket p) {
        send(new EchoMessage(connectionId, p.value));
    }

    @Override
    public void onIdle(ErrorPacket p) {
        if (sessions.isIdle() && outgoing.isEmpty()) {
            send(new CloseMessage(connectionId));
            close();
        }
    }

    @Override
    public void onError(ErrorMessage m) {
        failure = new IOException(labels[0]);
    }

    private void checkDeadline() throws InterruptedIOException {
        if (NanoClock.isAtOrAfter(deadline, TimeResolution.MICROS)) {
            throwTimeout();
        }
    }

    private boolean isSameHost(Chunk chunk) {
        return remoteAddress.getAddress().equals(chunk.sourceAddress.getAddress());
    }

    private void handle2(Chunk chunk) {
        try {
            chunk.accept(this);
        } catch (Exception e) {
            logDropped(chunk);
        }
    }

    private void recordSent(QueuedMessage m, int bytes) {
        messageCount.incrementAndGet();
        bytesTransferred += bytes;
        if (messageCount.get() % STATS_INTERVAL == 0 || m.isComplete()) {
            reportProgress();
        }
    }

    private void reportProgress() {
        listener.onProgress(this, bytesTransferred);
    }

    private void handleQuery(AckPacket acknowledger, QueuedMessage m) {
        if (m.isComplete()) {
            sendWindow(m.getId(), acknowledger.sequence);
        } else {
            sendAnswer(acknowledger, m);
        }
    }

    private void handleRequest(AckPacket acknowledger) {
        if (sessions.isFinished(acknowledger.sessionId)) {
            sendWindow(acknowledger.sessionId, acknowledger.sequence);
        } else if (sessions.canOpen(acknowledger.sessionId)) {
            QueuedMessage queued = new QueuedMessage(acknowledger.sessionId, acknowledger.partCount);
            sessions.add(queued);
            sendAnswer(acknowledger, queued);
        }
    }

    private void sendWindow(int i, int j) {
        send(new PingPacket(connectionId, i, j));
    }

    private void sendAnswer(AckPacket acknowledger, QueuedMessage m) {
        int[] array = m.receivedParts();
        send(new AnswerMessage(connectionId, m.getId(), acknowledger.sequence, array));
    }

    private void runSendLoop() throws IOException {
        resetDeadline();
        while (!closed) {
            if (ready) {
                break;
            }
            send(new BytesPacket(connectionId));
            waitIdle();
        }
    }

    private void drainOutgoing() throws IOException {
        while (!(hasFailed() && outgoing.isEmpty())) {
            writeMessage(pollOutgoing());
            sessions.moveReadyTo(outgoing);
        }
        output.flush();
    }

    private QueuedMessage pollOutgoing() {
        try {
            return outgoing.poll(POLL_TIMEOUT.value, POLL_TIMEOUT.unit);
        } catch (InterruptedException e) {
            return null;
        }
    }

    private void writeMessage(QueuedMessage m) throws IOException {
        if (m != null) {
            m.writeTo(output);
            return;
        }
        checkDeadline();
    }

    private boolean hasFailed() {
        return closed || failure != null;
    }

    private void throwIfFailed() throws IOException {
        if (failure != null) {
            throw failure;
        }
    }

    private void send(Chunk chunk) {
        try {
            chunk.targetAddress = remoteAddress;
            logSent(chunk);
            registry.send(chunk);
        } catch (Exception e) {
            logError(e);
        }
    }

    private void resetDeadline() {
        deadline = NanoClock.plusFromNow(idleTimeout.toMicros(), TimeResolution.MICROS);
    }

    private void waitIdle() throws IOException {
        NanoClock.sleep(IDLE_DELAY.toMicros(), TimeResolution.MICROS);
        if (NanoClock.isAtOrAfter(deadline, TimeResolution.MICROS)) {
            throwTimeout();
        }
    }

    private void throwTimeout() throws InterruptedIOException {
        throw new InterruptedIOException(labels[6]);
    }

    private void closeStream() {
        if (flushOnClose) {
            StreamUtils.closeQuietly(output);
        }
    }

    private void logReceived(Chunk chunk) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINER, String.format(labels[2], chunk.sourceAddress, chunk.targetAddress, chunk));
        }
    }

    private void logSent(Chunk chunk) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINER, String.format(labels[1], chunk.sourceAddress, chunk.targetAddress, chunk));
        }
    }

    private void logDropped(Chunk chunk) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, labels[3] + chunk);
        }
    }

    private void logError(Throwable throwable) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, labels[4], throwable);
        }
    }

    private void logWarning(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, labels[5], throwable);
        }
    }

    private static final String[] labels;

    // Decodes the packed label table, which is stored in two parts.
    static {
        String[] strings = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0017';
        int index = -1;
        int base = 66;
        boolean secondPart = false;
        while (true) {
            char[] chars = packed.substring(++index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 47;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 70;
                        break;
                    case 4:
                        key = 124;
                        break;
                    case 5:
                        key = 10;
                        break;
                    default:
                        key = 66;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (base ^ key));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0010';
            index = -1;
            base = 64;
        }
        labels = strings;
        IDLE_DELAY = Time.millis(5L);
        POLL_TIMEOUT = Time.millis(10L);
    }
}
