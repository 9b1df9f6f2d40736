package com.elrorio.inet.flow;

import com.elrorio.inet.protocol.message.AckMessage;
import com.elrorio.inet.protocol.message.AckPacket;
import com.elrorio.inet.protocol.message.AckVisitor;
import com.elrorio.inet.protocol.message.BindVisitor;
import com.elrorio.inet.protocol.message.BlockDataPacket;
import com.elrorio.inet.protocol.message.CloseMessage;
import com.elrorio.inet.protocol.message.CloseVisitor;
import com.elrorio.inet.protocol.message.DataPacket;
import com.elrorio.inet.protocol.message.EndAckPacket;
import com.elrorio.inet.protocol.message.EndPacket;
import com.elrorio.inet.protocol.message.Message2;
import com.elrorio.inet.protocol.message.PingVisitor;
import com.elrorio.inet.protocol.message.StatusRequestPacket;
import com.elrorio.inet.protocol.message.TableVisitor;
import com.elrorio.inet.protocol.message.TimestampMessage;
import com.elrorio.inet.protocol.message.TimestampVisitor;
import com.elrorio.util.Checks;
import com.elrorio.util.PrivateAccess;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FlowConnection implements PacketSink, BindVisitor, TableVisitor, TimestampVisitor, AckVisitor, CloseVisitor, PingVisitor {
    private static final PrivateAccess longTimeout;
    private static final PrivateAccess shortTimeout;
    private static final int MAX_CHUNKS = 100;
    private final int connectionId;
    private final InputStream input;
    private final PacketDispatcher sender;
    private final SessionRegistry sessions;
    private final int blockSize;
    private final int maxQueued;
    private final PrivateAccess idleTimeout;
    private final TimeSource timer;
    private final ChunkList chunks;
    private final Logger logger;

    private volatile boolean ready;
    private volatile boolean closed;
    private volatile IOException failure;

    private volatile long lastSent;
    private volatile long lastTick;
    private volatile Long deadline;
    private volatile long bytesAcked;

    private volatile InetSocketAddress address;
    private SendListener listener;
    private long chunkCount;
    private long byteCount;
    private ReadAhead reader;
    private Chunk pending;
    private long nextDeadline;
    private boolean finished;

    private static final String[] strings;

    static {
        strings = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
        };
        longTimeout = PrivateAccess.of(5 * 1000L);
        shortTimeout = PrivateAccess.of(1000L);
    }

    public FlowConnection(int connectionId, InputStream input, InetSocketAddress address, PacketDispatcher sender, SessionRegistry sessions, int chunkCapacity, int blockSize, int maxQueued, PrivateAccess idleTimeout, TimeSource timer, boolean waitForReady) {
        this.connectionId = connectionId;
        Checks.checkNotNull(input);
        this.input = input;
        Checks.checkNotNull(address);
        this.address = address;
        Checks.checkNotNull(sender);
        this.sender = sender;
        Checks.checkNotNull(sessions);
        this.sessions = sessions;
        Checks.checkMinimum(blockSize, 0L, $(7));
        this.blockSize = blockSize;
        Checks.checkMinimum(maxQueued, 0L, $(6));
        this.maxQueued = maxQueued;
        Checks.checkNotNull(idleTimeout);
        this.idleTimeout = idleTimeout;
        Checks.checkNotNull(timer);
        this.timer = timer;
        this.chunks = new ChunkList(chunkCapacity);
        this.ready = !waitForReady;
        this.logger = Logger.getLogger($(5));
    }

    public int getConnectionId() {
        return connectionId;
    }

    public void start(SendListener listener) throws IOException {
        Checks.checkNotNull(listener);
        this.listener = listener;
        sessions.register(connectionId, this);
        try {
            pumpReads();
            initTimers();
            checkIdle();
            startReader();
            runSendLoop();
            throwFailure();
            flushLoop();
        } catch (Throwable t) {
            logWarning(t);
            sendPacket(new CloseMessage(connectionId));
            throw StreamUtils.toIOException(t);
        } finally {
            StreamUtils.closeQuietly(input);
            sessions.unregister(connectionId);
            stopReader();
        }
    }

    public void close() {
        closed = true;
    }

    public long getBytesAcked() {
        return bytesAcked;
    }

    public void handleRequest(Message2 packet) {
        if (!isSameAddress(packet)) {
            return;
        }
        address = packet.localAddress;
        clearDeadline();
        dispatch(packet);
    }

    public void visit(AckPacket ack) {
        Chunk c = chunks.remove(ack.chunkIndex);
        if (c == null) {
            return;
        }
        bytesAcked += c.getSize();
        notifyProgress();
    }

    public void visit(BlockDataPacket data) {
        Chunk c = chunks.get(data.chunkIndex);
        if (c == null) {
            return;
        }
        c.acknowledge(data.start, data.end);
    }

    public void visit(TimestampMessage message) {
        lastSent = TimeUtil.elapsedSince(message.timestamp);
        timer.update(lastSent);
        lastTick = timer.getSendInterval();
    }

    public void visit(AckMessage message) {
        ready = true;
    }

    public void visit(CloseMessage message) {
        failure = new IOException($(4));
    }

    public void visit(EndAckPacket message) {
        close();
    }

    private boolean isSameAddress(Message2 packet) {
        return address.getAddress().equals(packet.localAddress.getAddress());
    }

    private void dispatch(Message2 packet) {
        try {
            packet.accept(this);
        } catch (Exception e) {
            logDispatchFailure(packet);
        }
    }

    private void pumpReads() throws IOException {
        updateDeadline();
        while (!(closed || ready)) {
            checkDeadline();
        }
    }

    private void initTimers() {
        timer.update(blockSize);
        lastTick = timer.getSendInterval();
        lastSent = shortTimeout.getValue();
    }

    private void startReader() {
        int readSize = ChunkMath.payloadSize(blockSize);
        reader = new ReadAhead(connectionId, input, maxQueued, readSize);
        reader.start();
    }

    private void stopReader() {
        if (reader == null) {
            return;
        }
        reader.stop();
    }

    private void runSendLoop() throws IOException {
        clearDeadline();
        while (!isDone() && !canFinish()) {
            prepareNext();
            sendChunks();
            checkIdle();
            checkReadTimeout();
            Thread.yield();
        }
    }

    private void flushLoop() throws IOException {
        while (!isDone()) {
            sendPacket(new EndPacket(connectionId));
            TimeUtil.sleep(lastSent);
            checkReadTimeout();
        }
    }

    private boolean isDone() {
        return closed || failure != null;
    }

    private boolean canFinish() {
        if (!finished) {
            return false;
        }
        return chunks.isEmpty();
    }

    private void checkDeadline() throws IOException {
        TimeUtil.sleep(longTimeout.getValue());
        Long dl = deadline;
        if (dl == null) {
            return;
        }
        if (TimeUtil.isPast(dl)) {
            throwTimeout();
        }
    }

    private void prepareNext() throws IOException {
        if (!hasPending()) {
            return;
        }
        pending = reader.nextChunk();
        if (pending != null) {
            chunks.add(pending);
            return;
        }
        finished = true;
    }

    private void sendChunks() throws IOException {
        for (Chunk chunk : chunks) {
            sendChunk(chunk);
        }
    }

    private void checkIdle() {
        if (!TimeUtil.isPast(nextDeadline)) {
            return;
        }
        sendPacket(new StatusRequestPacket(connectionId, TimeUtil.now()));
        updateIdleDeadline();
    }

    private void checkReadTimeout() throws IOException {
        Long dl = deadline;
        if (dl == null) {
            if (chunks.isAwaitingAck()) {
                updateDeadline();
                return;
            }
        }
        if (dl == null) {
            return;
        }
        if (TimeUtil.isPast(dl)) {
            throwTimeout();
        }
    }

    private boolean hasPending() {
        if (finished) {
            return false;
        }
        if (!chunks.hasCapacity()) {
            return false;
        }
        if (pending == null) {
            return true;
        }
        return pending.isFullySent();
    }

    private void notifyProgress() {
        long result = (byteCount + bytesAcked) / 2L;
        listener.onProgress(this, result);
    }

    private void updateIdleDeadline() {
        nextDeadline = TimeUtil.deadlineAfter(timer.getStatusInterval());
    }

    private void updateDeadline() {
        deadline = TimeUtil.deadlineAfter(idleTimeout.getValue());
    }

    private void clearDeadline() {
        deadline = null;
    }

    private void throwTimeout() throws IOException {
        throw new InterruptedIOException($(0));
    }

    private void throwFailure() throws IOException {
        if (failure == null) {
            return;
        }
        throw failure;
    }

    private void sendChunk(Chunk chunk) {
        boolean was = chunk.isFullySent();
        Message2 first = chunk.nextPacket(lastTick, lastSent);
        if (first == null) {
            return;
        }
        sendPacket(first);
        afterChunk(chunk, first, was);
    }

    private void afterChunk(Chunk chunk, Message2 first, boolean was) {
        if (was) {
            return;
        }
        chunkCount++;
        byteCount += ((DataPacket)first).data.length;
        if (chunkCount % ((long) MAX_CHUNKS) != 0 && !chunk.isFullySent()) {
            return;
        }
        notifyProgress();
    }

    private void sendPacket(Message2 packet) {
        try {
            packet.remoteAddress = address;
            sender.send(packet);
        } catch (Exception e) {
            logFinerError(e);
        }
    }

    private void logDispatchFailure(Message2 packet) {
        if (!logger.isLoggable(Level.FINER)) {
            return;
        }
        logger.log(Level.FINER, $(3) + packet);
    }

    private void logFinerError(Throwable t) {
        if (!logger.isLoggable(Level.FINER)) {
            return;
        }
        logger.log(Level.FINER, $(2), t);
    }

    private void logWarning(Throwable t) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, $(1), t);
    }

    private static String $(int i) {
        return strings[i];
    }

    // Reverses the XOR with a repeating five-value key applied to the stored strings.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
