/*
 * Reassembles a connection's inbound data messages into indexed packets and writes them to an
 * output stream strictly in index order. The start method runs on the caller's thread: it
 * registers with the registry, pings until a datagram arrives, and then repeatedly polls the
 * pending queue and writes packets until the channel is closed or failed and the queue is empty.
 * Handler methods run on whichever thread the registry delivers on, so both sides share the
 * window, the bounded queue and the volatile flags. Requests get a window update for packets that
 * are complete or drained, or a list of the packet's received intervals. Registration is undone in
 * a finally block, and the stream is closed if requested, whether start returns or throws.
 */
package com.elrorio.inet.cache;

import com.elrorio.inet.packet.Callback;
import com.elrorio.inet.packet.DataMessage;
import com.elrorio.inet.packet.Datagram;
import com.elrorio.inet.packet.EndMessage;
import com.elrorio.inet.packet.FailureMessage;
import com.elrorio.inet.packet.Identified;
import com.elrorio.inet.packet.IdleMessage;
import com.elrorio.inet.packet.PingMessage;
import com.elrorio.inet.packet.RequestMessage;
import com.elrorio.inet.packet.ResponseMessage;
import com.elrorio.inet.packet.RetransmitRequest;
import com.elrorio.inet.packet.Skip;
import com.elrorio.inet.packet.Startable;
import com.elrorio.inet.packet.Stoppable;
import com.elrorio.inet.packet.Timed;
import com.elrorio.inet.packet.WindowUpdate;
import com.elrorio.util.Clock;
import com.elrorio.util.Guard;
import com.elrorio.util.Probe;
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

/**
 * Handles the packet traffic of a single connection. Incoming data messages are collected into
 * packets held by a {@link SendWindow}; complete packets are moved in index order to a bounded
 * pending queue and written to the output stream. Datagrams whose source host differs from the
 * current remote address are dropped; any other datagram marks the channel as connected, takes
 * its source as the remote address and restarts the timeout. While not connected, a
 * {@link PingMessage} is sent periodically, and all waits are bounded by a configurable timeout.
 * Every {@value #ackBatch} recorded data messages, or whenever a packet is complete, the
 * cumulative byte count is reported to the {@link ProgressListener}.
 */
public class OutboundChannel implements Channel, Identified, Callback, Stoppable, Startable, Timed {

    /**
     * Texts for logging and exceptions, by position: 0 and 6 trace sent and received datagrams, 1
     * is the timeout message, 2 a send failure, 3 a dispatch failure, 4 the peer failure message
     * and 5 the abort warning.
     */
    private static final String[] messages;
    static {
        // Fills the seven-entry table in two passes; each pass cuts segments from its data string
        // and XORs every character with the seed combined with a mask picked by the character's
        // position modulo 7.
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '%';
        int position = -1;
        int seed = 108;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // After a segment, position points at the next segment's length character, and the
            // position++ at the loop top skips it; for example, with a first length of '%' (37)
            // the pass cuts [0,37), reads the length at 37 and then starts the next cut at 38.
            if ((position += segmentLength) < dataLength) {
                // each following segment is prefixed by its length
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0010';
            position = -1;
            seed = 61;
            secondBlock = true;
        }
        messages = decoded;
    }

    /**
     * Progress is reported on every 100th recorded data message, for example the 100th and 200th,
     * and also on any message that leaves its packet complete.
     */
    private static final int ackBatch = 100;

    /**
     * Pause between pings while waiting for the peer; the deadline is checked after each pause.
     */
    private static final Time sleepInterval = Time.millis(5);

    /**
     * Caps how long one poll blocks, so the write loop re-checks the finish state, drains the
     * window and tests the deadline at least this often.
     */
    private static final Time pollTimeout = Time.millis(10);

    private final int connectionId;
    private final OutputStream output;
    private boolean closeOutput;
    /**
     * Written by the delivering thread and read by send on either thread; filtering compares only
     * its host part.
     */
    private volatile InetSocketAddress remoteAddress;
    private final ChannelRegistry registry;
    private final SendWindow window;
    private final BlockingQueue<Packet> pendingQueue;
    private final Time timeout;
    private final AtomicLong counter;
    private final Logger logger;
    private volatile boolean connected;
    private volatile boolean closed;
    /**
     * Set when the peer reports failure; it makes isFinished true and start rethrows it after the
     * write loop ends.
     */
    private volatile IOException failure;
    /**
     * Absolute time after which waits fail; every accepted datagram pushes it forward.
     */
    private volatile long deadline;
    /**
     * Sum of the payload lengths of data messages whose put returned true.
     */
    private volatile long bytesSent;
    private ProgressListener progressListener;

    /**
     * Creates a channel for one connection.
     *
     * @param connectionId    connection identifier.
     * @param output          stream to which packet payloads are written.
     * @param closeOutput     true to close the output stream when the channel finishes.
     * @param remoteAddress   initial remote address; replaced by the source of each accepted
     *                        inbound datagram.
     * @param registry        registry used for sending and lifecycle registration.
     * @param windowSize      number of packet indices accepted ahead of the next packet to write.
     * @param queueCapacity   pending queue capacity.
     * @param timeout         keep-alive and blocking wait timeout.
     * @param connected       true if the peer is already known, so no pings are sent.
     * @param logger          the logger to use for this channel.
     */
    public OutboundChannel(int connectionId, OutputStream output, boolean closeOutput, InetSocketAddress remoteAddress, ChannelRegistry registry, int windowSize, int queueCapacity, Time timeout, boolean connected, Logger logger) {
        this.connectionId = connectionId;
        Guard.notNull(output);
        this.output = output;
        this.closeOutput = closeOutput;
        Guard.notNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Guard.notNull(registry);
        this.registry = registry;
        // Out-of-order packets wait in the window, and only its contiguous complete prefix moves
        // to the queue, whose capacity bounds how many packets wait to be written.
        window = new SendWindow(windowSize);
        Guard.notNull(timeout);
        this.timeout = timeout;
        pendingQueue = new ArrayBlockingQueue<Packet>(queueCapacity);
        this.connected = connected;
        counter = new AtomicLong();
        Guard.notNull(logger);
        this.logger = logger;
    }

    @Override public int getConnectionId() {
        return connectionId;
    }

    @Override public void start(ProgressListener listener) throws IOException {
        Guard.notNull(listener);
        progressListener = listener;
        // Restarts progress batching for this run.
        counter.set(0);
        // Registered before the loops so inbound datagrams can set connected and end
        // keepAliveLoop.
        registry.register(connectionId, this);
        try {
            keepAliveLoop();
            writeLoop();
            // A peer-reported failure is raised here, after the write loop has stopped, rather
            // than inside the loop.
            throwFailure();
        }
        catch(Throwable throwable) {
            logWarning(throwable);
            // Tells the peer about the abort, whatever the cause. Send swallows its own errors, so
            // the original throwable is the one that gets wrapped.
            send(new FailureMessage(connectionId));
            throw Probe.wrap(throwable);
        }
        finally {
            registry.unregister(connectionId);
            closeOutput();
        }
    }

    /**
     * Only sets the flag; both loops see it on their next iteration, and the write loop still
     * empties the pending queue before returning.
     */
    @Override public void close() {
        closed = true;
    }

    @Override public long getBytesSent() {
        return bytesSent;
    }

    @Override public void handleDatagram(Datagram datagram) {
        logReceived(datagram);
        // The comparison is host-only, so a peer whose port changes is still accepted, and its new
        // port becomes the reply target.
        if (!isFromRemote(datagram)) {
            return;
        }
        // Any accepted datagram, whatever its type, ends the ping phase and postpones the timeout.
        connected = true;
        remoteAddress = datagram.source;
        resetDeadline();
        // Dispatching last makes any reply go to the address just recorded.
        dispatch(datagram);
    }

    @Override public void handleData(DataMessage message) {
        Packet packet = window.getEntry(message.index);
        boolean success = false;
        if (packet != null) {
            success = packet.put(message.offset, message.data);
        }
        else if (window.isWithinWindow(message.index)) {
            packet = new Packet(message.index, message.size);
            window.addEntry(packet);
            success = packet.put(message.offset, message.data);
        }
        if (success) {
            recordSent(packet, message.data.length);
        }
        // Drains after every message, because a completing put can release a contiguous run. For
        // example, with nextIndex 3 and packets 4 and 5 already complete, completing 3 moves 3, 4
        // and 5 to the queue if it has room.
        window.drainTo(pendingQueue);
    }

    @Override public void handleRequest(RequestMessage message) {
        Packet packet = window.getEntry(message.index);
        if (packet == null) {
            processRequest(message);
        }
        else {
            processResponse(message, packet);
        }
    }

    @Override public void handleRetransmit(RetransmitRequest message) {
        // Answered with a Skip for the same index without consulting the window.
        send(new Skip(connectionId, message.index));
    }

    @Override public void handleIdle(IdleMessage message) {
        // The transfer ends only when nothing is held in the window and nothing waits in the
        // queue; otherwise the message is ignored and a later one can retry.
        if (window.isEmpty()) {
            if (!pendingQueue.isEmpty()) {
                return;
            }
            send(new EndMessage(connectionId));
            close();
        }
    }

    @Override public void handleFailure(FailureMessage message) {
        // The message content is not used; only the presence of a failure matters to isFinished
        // and start.
        failure = new IOException(messages[4]);
    }

    /**
     * Called only after a poll comes back empty, and the deadline moves only on inbound datagrams.
     */
    private void checkTimeout() throws InterruptedIOException {
        if (Timing.isExpired(deadline, Clock.SYSTEM)) {
            throwTimeout();
        }
    }

    private boolean isFromRemote(Datagram datagram) {
        return remoteAddress.getAddress().equals(datagram.source.getAddress());
    }

    private void dispatch(Datagram datagram) {
        try {
            datagram.accept(this);
        }
        catch(Exception ignored) {
            logDispatchFailure(datagram);
        }
    }

    private void recordSent(Packet packet, int length) {
        counter.incrementAndGet();
        bytesSent += length;
        // With ackBatch 100, messages 1 to 99 report only if they complete their packet, while the
        // 100th reports regardless.
        if (counter.get()%ackBatch == 0 || packet.isComplete()) {
            notifyProgress();
        }
    }

    private void notifyProgress() {
        progressListener.onProgress(this, bytesSent);
    }

    private void processResponse(RequestMessage message, Packet packet) {
        if (packet.isComplete()) {
            // The request's offset is passed as the update's length argument.
            sendWindowUpdate(packet.getIndex(), message.offset);
        }
        else {
            sendResponse(message, packet);
        }
    }

    private void processRequest(RequestMessage message) {
        // Drained indices are acknowledged again, and a new index inside the window gets a fresh
        // packet so later data has a home. Indices beyond the window get no reply at all.
        if (window.isAcked(message.index)) {
            sendWindowUpdate(message.index, message.offset);
        }
        else if (window.isWithinWindow(message.index)) {
            Packet packet = new Packet(message.index, message.size);
            window.addEntry(packet);
            sendResponse(message, packet);
        }
    }

    private void sendWindowUpdate(int index, int length) {
        send(new WindowUpdate(connectionId, index, length));
    }

    private void sendResponse(RequestMessage message, Packet packet) {
        int[] intervals = packet.getIntervals();
        send(new ResponseMessage(connectionId, packet.getIndex(), message.offset, intervals));
    }

    /**
     * Returns at once without pinging if constructed as connected. Otherwise it pings every
     * sleepInterval until a datagram sets connected or close is called, and throws the timeout
     * exception once the deadline passes.
     */
    private void keepAliveLoop() throws IOException {
        resetDeadline();
        while(!closed) {
            if (connected) {
                return;
            }
            send(new PingMessage(connectionId));
            idleWait();
        }
    }

    private void writeLoop() throws IOException {
        // keeps writing until the channel is finished and nothing is left to write
        while(!isFinished() || !pendingQueue.isEmpty()) {
            // A null result means nothing was ready within pollTimeout, and writePacket then
            // checks the deadline instead.
            writePacket(pollNext());
            // Drains on this thread too, because handleData's drain stops at a full queue and
            // nothing else moves waiting packets once room frees up.
            window.drainTo(pendingQueue);
        }
        // Reached only on a normal exit; write errors and timeouts go straight to start's catch
        // without flushing.
        output.flush();
    }

    private Packet pollNext() {
        try {
            return pendingQueue.poll(pollTimeout.value, pollTimeout.unit);
        }
        catch (InterruptedException ignored) {
            return null;
        }
    }

    private void writePacket(Packet packet) throws IOException {
        if (packet != null) {
            packet.writeTo(output);
        }
        else {
            checkTimeout();
        }
    }

    private boolean isFinished() {
        return closed || failure != null;
    }

    private void throwFailure() throws IOException {
        if (failure != null) {
            throw failure;
        }
    }

    private void send(Datagram datagram) {
        try {
            // Each outbound datagram is addressed to the latest remote address. Failures are
            // logged at FINER and dropped, so callers never see send errors.
            datagram.target = remoteAddress;
            logSent(datagram);
            registry.send(datagram);
        } catch (Exception exception) {
            logFailure(exception);
        }
    }

    private void resetDeadline() {
        // Sets the deadline to now plus the timeout in microseconds, on the system clock.
        deadline = Timing.deadline(timeout.toMicros(), Clock.SYSTEM);
    }

    private void idleWait() throws IOException {
        Timing.sleep(sleepInterval.toMicros(), Clock.SYSTEM);
        if (Timing.isExpired(deadline, Clock.SYSTEM)) {
            throwTimeout();
        }
    }

    private void throwTimeout() throws InterruptedIOException {
        throw new InterruptedIOException(messages[1]);
    }

    private void closeOutput() {
        if (closeOutput) {
            // Errors raised while closing are not propagated.
            Probe.closeQuietly(output);
        }
    }

    private void logReceived(Datagram datagram) {
        if (logger.isLoggable(Level.FINEST)) {
            // Formats message 6 with the source, the target and the datagram itself.
            logger.log(Level.FINER, String.format(messages[6], datagram.source, datagram.target, datagram));
        }
    }

    private void logSent(Datagram datagram) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINER, String.format(messages[0], datagram.source, datagram.target, datagram));
        }
    }

    private void logDispatchFailure(Datagram datagram) {
        if (logger.isLoggable(Level.FINER)) {
            // Appends the datagram's text to message 3.
            logger.log(Level.FINER, messages[3] + datagram);
        }
    }

    private void logFailure(Throwable throwable) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, messages[2], throwable);
        }
    }

    private void logWarning(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            // Logs message 5 with the throwable that aborted start.
            logger.log(Level.WARNING, messages[5], throwable);
        }
    }
}
