/*
 * Receives one channel's chunks from a remote peer and writes them to the output stream in index
 * order. start registers this object with the dispatcher, sends open requests until the peer
 * answers, then writes queued chunks until the session closes. The dispatcher calls handleFrame,
 * which passes each packet back through the visitor methods. Data packets fill chunks in the
 * FrameWindow, which moves finished chunks into the bounded outQueue for the writing thread. Any
 * packet from the peer's host pushes the idle deadline forward; an error packet, close(), or the
 * deadline passing ends the transfer.
 */
package com.elrorio.inet.connection.session;

import com.elrorio.inet.connection.session.frame.AckHandler;
import com.elrorio.inet.frame.AckPacket;
import com.elrorio.inet.connection.session.frame.AckReplyPacket;
import com.elrorio.inet.connection.session.frame.ChannelErrorHandler;
import com.elrorio.inet.connection.session.frame.ChannelErrorPacket;
import com.elrorio.inet.connection.session.frame.ChunkCompletePacket;
import com.elrorio.inet.connection.session.frame.ChunkQueryHandler;
import com.elrorio.inet.connection.session.frame.ChunkQueryPacket;
import com.elrorio.inet.connection.session.frame.ChunkStatusPacket;
import com.elrorio.inet.frame.DataPacket;
import com.elrorio.inet.connection.session.frame.DataPacketHandler;
import com.elrorio.inet.connection.session.frame.OpenRequestPacket;
import com.elrorio.inet.frame.Packet;
import com.elrorio.inet.connection.session.frame.SessionClosedPacket;
import com.elrorio.inet.connection.session.frame.SessionEndHandler;
import com.elrorio.inet.connection.session.frame.SessionEndPacket;
import com.elrorio.util.Checks;
import com.elrorio.util.Guard;
import com.elrorio.util.Time;
import com.elrorio.util.Timing;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import static com.elrorio.util.TimeScale.MICROS;

/**
 * Receives the chunks of one channel from a remote peer, reassembles them in a
 * FrameWindow and writes them in order to an output stream.
 *
 * <p>The transfer ends when the peer ends the session, when an error packet
 * arrives, or when the peer stays silent past the timeout.</p>
 */
public class Connection implements ActiveTransfer, DataPacketHandler, ChunkQueryHandler, AckHandler,
        SessionEndHandler, ChannelErrorHandler {

    /**
     * Pause between open requests while waiting for the peer's first packet.
     */
    private static final Time WAIT_TIME = Time.millis(5L);
    /**
     * Longest wait for one chunk in flushQueue before the deadline is checked again.
     */
    private static final Time POLL_TIME = Time.millis(10L);
    /**
     * Progress is reported every CHECK_INTERVAL accepted data packets, as well as whenever a chunk
     * completes.
     */
    private static final int CHECK_INTERVAL = 100;

    private final int channelId;
    private final OutputStream stream;
    private boolean closeStreamOnFinish;

    /**
     * Replaced by the source address of each accepted packet, so replies follow the peer if its
     * port changes.
     */
    private volatile InetSocketAddress remoteAddress;

    private final PacketDispatcher registry;
    private final FrameWindow window;
    /**
     * Complete chunks already in index order, waiting to be written; the window only drains into
     * it while it has free capacity.
     */
    private final BlockingQueue<Chunk> outQueue;
    private final Time sendTimeout;
    private final AtomicLong frameCount;
    private final Logger log;

    /**
     * Ends the open-request loop once true; handleFrame sets it when the first packet from the
     * peer's host arrives.
     */
    private volatile boolean retry;
    private volatile boolean closed;
    /**
     * Set by handleError; isClosed then reports true and throwError rethrows it after the queue is
     * written out.
     */
    private volatile IOException error;
    /**
     * Idle limit in microseconds, pushed forward by resetDeadline on every accepted packet.
     */
    private volatile long deadline;
    private volatile long bytesSent;

    private State listener;

    private static final String[] messages;

    static {
        // Seven slots, filled by two decodeInto calls; the second call starts at the count
        // returned by the first.
        String[] decoded = new String[7];
        int count = decodeInto(decoded, 0, "", '%', 39);
        decodeInto(decoded, count, "", '\u0017', 43);
        messages = decoded;
    }

    /**
     * @param channelId Channel owned by this connection.
     * @param stream Output stream to write file frames into.
     * @param closeStreamOnFinish Whether to close the output stream.
     * @param remoteAddress Initial remote address.
     * @param registry Dispatcher that routes packets to and from this connection.
     * @param windowSize Size of the frame window.
     * @param queueSize Size of the outgoing frame queue.
     * @param sendTimeout Max idle time before the connection gives up.
     * @param retry Whether to keep sending open requests until the peer answers.
     * @param log Logger.
     */
    public Connection(int channelId, OutputStream stream, boolean closeStreamOnFinish,
                      InetSocketAddress remoteAddress, PacketDispatcher registry,
                      int windowSize, int queueSize, Time sendTimeout, boolean retry, Logger log) {
        this.channelId = channelId;
        Checks.checkNotNull(stream);
        this.stream = stream;
        this.closeStreamOnFinish = closeStreamOnFinish;
        Checks.checkNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Checks.checkNotNull(registry);
        this.registry = registry;
        this.window = new FrameWindow(windowSize);
        Checks.checkNotNull(sendTimeout);
        this.sendTimeout = sendTimeout;
        this.outQueue = new ArrayBlockingQueue<>(queueSize);
        // The field holds the negation of the argument, so passing false makes runReadLoop return
        // at once without sending any open request.
        this.retry = !retry;
        this.frameCount = new AtomicLong();
        Checks.checkNotNull(log);
        this.log = log;
    }

    /**
     * Channel identifier owned by this connection.
     */
    @Override
    public int getChannelId() {
        return channelId;
    }

    /**
     * Runs the transfer until the session ends, reporting progress to the listener.
     */
    @Override
    public void start(State listener) throws IOException {
        Checks.checkNotNull(listener);
        this.listener = listener;
        // Counters restart on each start, so the every-100-frames progress check counts from zero.
        frameCount.set(0L);
        // Handlers are registered before the loop runs, so packets can arrive while open requests
        // are still being sent.
        registry.registerHandler(channelId, this);
        try {
            // Open-request phase first, then writing until closed, then any error reported by the
            // peer is thrown.
            runReadLoop();
            flushQueue();
            throwError();
        } catch (Throwable t) {
            logWarning(t);
            // The peer is told that the channel failed before the throwable is passed on through
            // Guard.propagate.
            send(new ChannelErrorPacket(channelId));
            throw Guard.propagate(t);
        } finally {
            // Unregistering in finally stops further packets from reaching this object whether the
            // transfer succeeded or failed.
            registry.unregisterHandler(channelId);
            closeStream();
        }
    }

    @Override
    public void close() {
        // Only sets the flag; the read loop and flushQueue notice it on their next pass, and
        // flushQueue still writes what is queued.
        closed = true;
    }

    /**
     * Number of data bytes accepted so far.
     */
    @Override
    public long getBytesSent() {
        return bytesSent;
    }

    @Override
    public void handleFrame(Packet packet) {
        logIncoming(packet);
        // packets from other hosts are ignored
        if (!isSameAddress(packet)) {
            return;
        }
        // Any accepted packet ends the open-request phase and restarts the idle timeout before the
        // packet is handled.
        retry = true;
        remoteAddress = packet.sourceAddress;
        resetDeadline();
        dispatch(packet);
    }

    @Override
    public void handleData(DataPacket dataPacket) {
        // A packet for a known chunk fills it; a new index inside the window creates the chunk;
        // anything else, including chunks already handed on, is dropped.
        Chunk chunk = window.get(dataPacket.chunkIndex);
        boolean success;
        if (chunk != null) {
            success = chunk.add(dataPacket.offset, dataPacket.data);
        } else if (window.hasRoom(dataPacket.chunkIndex)) {
            chunk = new Chunk(dataPacket.chunkIndex, dataPacket.chunkSize);
            window.put(chunk);
            success = chunk.add(dataPacket.offset, dataPacket.data);
        } else {
            success = false;
        }
        if (success) {
            // Only data that the chunk accepted counts towards bytes and frames.
            accountSent(chunk, dataPacket.data.length);
        }
        // Draining after every packet moves chunks completed by it, or by earlier packets that
        // found the queue full, toward the writer.
        window.drainTo(outQueue);
    }

    @Override
    public void handleChunk(ChunkQueryPacket chunkPacket) {
        Chunk chunk = window.get(chunkPacket.chunkIndex);

        // An unknown index is either already written, inside the window, or out of range; see
        // handleNewChunk.
        if (chunk == null) {
            handleNewChunk(chunkPacket);
        } else {
            handleExistingChunk(chunkPacket, chunk);
        }
    }

    @Override
    public void handlePing(AckPacket ackPacket) {
        // Echoes the sequence number so the peer can match the reply to its ping.
        send(new AckReplyPacket(channelId, ackPacket.sequence));
    }

    @Override
    public void handleEnd(SessionEndPacket sessionEndPacket) {
        // The end is accepted only when every chunk has been written out; otherwise no reply is
        // sent and the session stays open.
        if (window.isEmpty() && outQueue.isEmpty()) {
            send(new SessionClosedPacket(channelId));
            close();
        }
    }

    @Override
    public void handleError(ChannelErrorPacket channelErrorPacket) {
        // Only records the error; flushQueue exits once the queue is empty, and start throws it
        // from throwError.
        error = new IOException(messages[5]);
    }

    private void checkDeadline() throws InterruptedIOException {
        if (Timing.isAfter(deadline, MICROS)) {
            throwTimeout();
        }
    }

    private boolean isSameAddress(Packet packet) {
        return remoteAddress.getAddress().equals(packet.sourceAddress.getAddress());
    }

    private void dispatch(Packet packet) {
        try {
            // Double dispatch into the handle methods; any exception from a single packet is
            // logged and ignored so the session goes on.
            packet.accept(this);
        } catch (Exception e) {
            logRejected(packet);
        }
    }

    private void accountSent(Chunk chunk, int sent) {
        frameCount.incrementAndGet();
        bytesSent += sent;
        // With CHECK_INTERVAL 100, the 100th, 200th and so on accepted packets report progress, as
        // does the packet that completes a chunk.
        if (frameCount.get() % CHECK_INTERVAL == 0 || chunk.isComplete()) {
            notifyListener();
        }
    }

    private void notifyListener() {
        listener.onProgress(this, bytesSent);
    }

    private void handleExistingChunk(ChunkQueryPacket chunkPacket, Chunk chunk) {
        if (chunk.isComplete()) {
            sendWindow(chunk.getIndex(), chunkPacket.requestId);
        } else {
            sendChunk(chunkPacket, chunk);
        }
    }

    private void handleNewChunk(ChunkQueryPacket chunkPacket) {
        // An index below the window start was already written, so the peer is told the chunk is
        // complete.
        if (window.isReady(chunkPacket.chunkIndex)) {
            sendWindow(chunkPacket.chunkIndex, chunkPacket.requestId);
        } else if (window.hasRoom(chunkPacket.chunkIndex)) {
            Chunk chunk = new Chunk(chunkPacket.chunkIndex, chunkPacket.chunkSize);
            window.put(chunk);
            // An index beyond the window gets no reply at all.
            sendChunk(chunkPacket, chunk);
        }
    }

    private void sendWindow(int chunkIndex, int requestId) {
        send(new ChunkCompletePacket(channelId, chunkIndex, requestId));
    }

    private void sendChunk(ChunkQueryPacket chunkPacket, Chunk chunk) {
        // Tells the peer which parts of the chunk are still missing so it can resend only those.
        int[] missing = chunk.missingParts();
        send(new ChunkStatusPacket(channelId, chunk.getIndex(), chunkPacket.requestId, missing));
    }

    private void runReadLoop() throws IOException {
        resetDeadline();
        // Sends an open request every WAIT_TIME until the peer answers, close() is called, or the
        // deadline passes in pauseBeforePoll.
        while (!closed) {
            if (retry) {
                return;
            }
            send(new OpenRequestPacket(channelId));
            pauseBeforePoll();
        }
    }

    private void flushQueue() throws IOException {
        // Keeps running while open, and after close or an error until every queued chunk has been
        // written.
        while (!isClosed() || !outQueue.isEmpty()) {
            writeFrame(pollFrame());
            // Refills the queue after each write, since handleData may have left complete chunks
            // in the window while the queue was full.
            window.drainTo(outQueue);
        }
        stream.flush();
    }

    private Chunk pollFrame() {
        try {
            // Waits at most POLL_TIME, so the loop notices close, errors and the deadline without
            // waiting for data.
            return outQueue.poll(POLL_TIME.value, POLL_TIME.unit);
        } catch (InterruptedException e) {
            // An interrupt is treated like an empty poll, which leads to a deadline check in
            // writeFrame.
            return null;
        }
    }

    private void writeFrame(Chunk chunk) throws IOException {
        if (chunk != null) {
            chunk.writeTo(stream);
        } else {
            // A deadline check happens only when no chunk was available, so steady writing never
            // times out.
            checkDeadline();
        }
    }

    private boolean isClosed() {
        // An error from the peer counts as closed, so flushQueue stops once the queue is empty.
        return closed || error != null;
    }

    private void throwError() throws IOException {
        if (error != null) {
            throw error;
        }
    }

    private void send(Packet packet) {
        try {
            // Each packet goes to the latest known peer address.
            packet.destinationAddress = remoteAddress;
            logOutgoing(packet);
            registry.send(packet);
        } catch (Exception e) {
            // Send failures are logged and swallowed, so callers such as the handlers and start's
            // error path never see them.
            logDebug(e);
        }
    }

    private void resetDeadline() {
        // The new deadline is sendTimeout in microseconds ahead, as computed by
        // Timing.shiftForward.
        deadline = Timing.shiftForward(sendTimeout.toMicros(), MICROS);
    }

    private void pauseBeforePoll() throws IOException {
        Timing.sleep(WAIT_TIME.toMicros(), MICROS);
        if (Timing.isAfter(deadline, MICROS)) {
            throwTimeout();
        }
    }

    private void throwTimeout() throws InterruptedIOException {
        // InterruptedIOException is an IOException, so start's catch sends a channel error packet
        // and rethrows it.
        throw new InterruptedIOException(messages[3]);
    }

    private void closeStream() {
        // The stream is closed only when the constructor asked for it; otherwise the caller keeps
        // ownership.
        if (closeStreamOnFinish) {
            Guard.closeQuietly(stream);
        }
    }

    private void logIncoming(Packet packet) {
        if (log.isLoggable(Level.FINEST)) {
            log.log(Level.FINER, String.format(messages[6], packet.sourceAddress, packet.destinationAddress, packet));
        }
    }

    private void logOutgoing(Packet packet) {
        if (log.isLoggable(Level.FINEST)) {
            log.log(Level.FINER, String.format(messages[0], packet.sourceAddress, packet.destinationAddress, packet));
        }
    }

    private void logRejected(Packet packet) {
        if (log.isLoggable(Level.FINER)) {
            log.log(Level.FINER, messages[1] + packet);
        }
    }

    private void logDebug(Throwable throwable) {
        if (log.isLoggable(Level.FINER)) {
            log.log(Level.FINER, messages[4], throwable);
        }
    }

    private void logWarning(Throwable throwable) {
        if (log.isLoggable(Level.WARNING)) {
            log.log(Level.WARNING, messages[2], throwable);
        }
    }

    // Splits the data into segments; the first has the given length, each later one is preceded by its length.
    private static int decodeInto(String[] target, int count, String data, int length, int key) {
        // Starting at -1 lets the first pass step to 0; later passes step over the length
        // character that precedes each segment.
        int position = -1;
        while (true) {
            position++;
            target[count++] = decode(data.substring(position, position + length), key);
            position += length;
            if (position >= data.length()) {
                return count;
            }
            // The character after a segment gives the next segment's length; for example a
            // character of value 5 makes the next segment five characters long.
            length = data.charAt(position);
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 61;
                    break;
            }
            // Each character is XORed with key ^ mask, where the mask cycles through seven values
            // by position; for example, index 8 uses the index 1 mask, 64.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
