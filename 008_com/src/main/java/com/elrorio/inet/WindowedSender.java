/*
 * Receives a transfer as numbered payloads split into chunks, reassembles them inside a sliding
 * window and writes them to an OutputStream in sequence order. On the calling side, write
 * registers the session and repeats a handshake until a packet from the remote host arrives, then
 * loops taking completed payloads from a blocking queue. onPacket hands each packet from that host
 * to the packet's handle method with this sender. The callbacks fill the pending map, answer with
 * ranges or missing-chunk lists, and queue finished payloads. The loop ends when flush or an error
 * event marks it done and the queue is empty, or when the deadline passes.
 */
package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WindowedSender implements MessageStream, UpdateListener, SlidingWindowPacketHandler, ResultListener2, IdleHandler, ChannelListener {


    /**
     * Handshake retry interval (5 ms) and the longest single queue wait (10 ms) before the
     * deadline is checked again.
     */
    private static final Time shortDelay;
    private static final Time pollTimeout;

    static {
        shortDelay = Time.millis(5);
        pollTimeout = Time.millis(10);
    }

    /**
     * Progress is reported after every 100th newly stored chunk and whenever a payload completes.
     */
    private static final int reportInterval = 100;

    private final int sessionId;
    private final OutputStream output;
    /**
     * Volatile because onPacket replaces it with the sender's exact address and port while
     * sendMessage reads it.
     */
    private volatile InetSocketAddress remoteAddress;
    private final Connection2 messageSink;
    private final StateListener registry;

    private final int windowSize;
    private final Time timeout;
    /**
     * Payloads keyed by sequence number that are incomplete or waiting for earlier ones; drained
     * payloads are removed.
     */
    private final Map<Integer, ChunkedPayload> pending;
    /**
     * A LinkedBlockingQueue, so the write loop can block on it while the callbacks add completed
     * payloads in sequence order.
     */
    private final BlockingQueue<ChunkedPayload> queue;
    private final Logger logger;

    /**
     * connected ends the handshake; stopped or failure ends the write loop once the queue is
     * empty.
     */
    private volatile boolean connected;
    private volatile boolean stopped;
    private volatile IOException failure;
    /**
     * Reset at handshake start and on every accepted packet, so it measures silence from the
     * remote host rather than total transfer time.
     */
    private volatile long deadline;
    /**
     * Sequence number of the next payload to be queued; every payload below it has already been
     * queued.
     */
    private volatile int nextSequence;
    private volatile long totalBytes;
    private TimeoutListener listener;
    private long chunkCount;

    private static final String[] encodedStrings = new String[]{decodeStrings(prepareChars("")),
            decodeStrings(prepareChars("")),
            decodeStrings(prepareChars("")),
            decodeStrings(prepareChars("")),
            decodeStrings(prepareChars("")),
            decodeStrings(prepareChars("")),
            decodeStrings(prepareChars("")),
            decodeStrings(prepareChars("")),
            decodeStrings(prepareChars(""))};

    public WindowedSender(int sessionId, OutputStream outputStream, InetSocketAddress remoteAddress, Connection2 messageSink, StateListener registry, int windowSize, Time timeout, boolean notStarted) {
        this.sessionId = sessionId;
        Assert.notNull(outputStream);
        this.output = outputStream;
        Assert.notNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Assert.notNull(messageSink);
        this.messageSink = messageSink;
        Assert.notNull(registry);
        this.registry = registry;
        Assert.greater(windowSize, 0L, encodedStrings[5]);
        this.windowSize = windowSize;
        Assert.notNull(timeout);
        this.timeout = timeout;
        this.pending = new HashMap<Integer, ChunkedPayload>();
        this.queue = new LinkedBlockingQueue<ChunkedPayload>();
        // When notStarted is false, the handshake loop exits at once without sending anything.
        this.connected = !notStarted;
        this.logger = java.util.logging.Logger.getLogger(encodedStrings[4]);
    }

    public int count() {
        return sessionId;
    }

    public void write(TimeoutListener transferTracker) throws IOException {
        Assert.notNull(transferTracker);
        listener = transferTracker;
        // Registered before the handshake so packets for this session can reach this sender; it is
        // paired with registry.onSlot in the finally block, which runs on every exit.
        registry.onPacket(sessionId, this);

        try {
            handshake();
            writeAll();
            checkFailure();
        } catch (Throwable e) {
            logFailure(e);
            // The remote side gets an ErrorPacket before the cause is rethrown, wrapped as an
            // IOException by IOTools.
            sendMessage(new ErrorPacket(sessionId));
            throw IOTools.ioException(e);
        } finally {
            registry.onSlot(sessionId);
            // The output is closed here on success and on failure alike, so callers must not reuse
            // the stream.
            IOTools.close(output);
        }
    }

    public void flush() {
        // Only sets the stop flag: the handshake loop exits, and writeAll finishes once the queue
        // is empty.
        stopped = true;
    }

    public long getTimestamp() {
        return totalBytes;
    }

    public void onPacket(AbstractEndpoint packet) {
        // Only the IP address is compared, not the port. The port is then taken from the packet,
        // so later replies go to whichever port the remote host sends from.
        if (isSameRemote(packet)) {
            connected = true;
            remoteAddress = packet.localAddress;
            // Any accepted packet, not only data, pushes the deadline forward.
            resetDeadline();
            deliver(packet);
        }
    }

    public void onUpdate(DataMessage message) {
        ChunkedPayload packet = getChunk(message.channel);
        boolean updated = false;
        if (packet != null) {
            updated = packet.addChunk(message.offset, message.data);
        } else if (message.channel >= nextSequence && message.channel <= nextSequence + windowSize) {
            packet = new ChunkedPayload(message.channel, message.length);
            storeChunk(packet);
            updated = packet.addChunk(message.offset, message.data);
        }
        // addChunk returns false for duplicates and out-of-range offsets, so resent chunks are not
        // counted twice in totalBytes.
        if (updated) {
            recordProgress(packet, message.data.length);
        }
        drainPending();
    }

    public void handle(SlidingWindowPacket nack) {
        int startOffset = nack.startOffset;
        // The nack's startOffset is used as the payload sequence number.
        ChunkedPayload packet = getChunk(startOffset);
        if (packet != null) {
            handleExisting(nack, packet);
        } else {
            handleNew(nack);
        }
    }

    public void onMessage(TimestampedMessage message) {
        sendMessage(new TimedMessage(sessionId, message.timestamp));
    }

    public void handleIdle(MessageVisitable message) {
        // Queued but unwritten payloads do not hold this back, because writeAll still drains the
        // queue after flush.
        if (pending.isEmpty()) {
            sendMessage(new VisitableFrame(sessionId));
            flush();
        } else {
            logState();
        }
    }

    public void onEvent(ErrorPacket event) {
        // The write loop ends once the queued payloads are written, and checkFailure then throws
        // this exception from write.
        failure = new IOException(encodedStrings[8]);
    }

    private ChunkedPayload pollChunk() {
        ChunkedPayload packet;
        try {
            // An interrupt is treated like an empty poll, so the loop goes on to the deadline
            // check.
            packet = queue.poll(pollTimeout.value, pollTimeout.unit);
        } catch (InterruptedException e) {
            packet = null;
        }
        return packet;
    }

    private void writeChunk(ChunkedPayload packet) throws IOException {
        if (packet != null) {
            packet.writeTo(output);
        } else {
            checkInterrupt();
        }
    }

    private void checkInterrupt() throws InterruptedIOException {
        if (MicroTimer.isExpired(deadline)) {
            throwInterrupted();
        }
    }

    private boolean isSameRemote(AbstractEndpoint packet) {
        return remoteAddress.getAddress().equals(packet.localAddress.getAddress());
    }

    private void deliver(AbstractEndpoint packet) {
        try {
            packet.handle(this);
        } catch (Exception e) {
            logDropped(packet);
        }
    }

    private void recordProgress(ChunkedPayload packet, int chunkSize) {
        chunkCount++;
        totalBytes += chunkSize;
        if (chunkCount % reportInterval == 0 || packet.isComplete()) {
            notifyProgress();
        }
    }

    private void notifyProgress() {
        listener.onTimeout(this, totalBytes);
    }

    // Moves completed payloads to the output queue in sequence order.
    private void drainPending() {
        ChunkedPayload next;
        // Example: pending holds complete 3, incomplete 4 and complete 5, with nextSequence 3.
        // Only 3 is queued and nextSequence becomes 4, so 5 waits until 4 completes.
        while ((next = pending.get(nextSequence)) != null && next.isComplete()) {
            removeChunk(next);
            queue.offer(next);
            nextSequence++;
        }
    }

    private ChunkedPayload getChunk(int startOffset) {
        return pending.get(startOffset);
    }

    private void storeChunk(ChunkedPayload packet) {
        int sequence = packet.getSequence();
        pending.put(Integer.valueOf(sequence), packet);
    }

    private void removeChunk(ChunkedPayload next) {
        int id = next.getSequence();
        pending.remove(id);
    }

    private void handleExisting(SlidingWindowPacket nack, ChunkedPayload packet) {
        boolean complete = packet.isComplete();
        int id = packet.getSequence();
        // A complete payload inside the window is answered with a RangeMessage that carries its
        // sequence number and the nack's cursor.
        if (complete && id <= nextSequence + windowSize) {
            sendNack(id, nack.cursor);
        } else if (!complete) {
            sendMissing(nack, packet);
        } else {
            logMissing(id);
        }
    }

    private void handleNew(SlidingWindowPacket nack) {
        // Example with nextSequence 10 and windowSize 4: startOffset 7 was already queued and gets
        // a RangeMessage, 12 gets a new empty payload with every index reported missing, and 20 is
        // only logged.
        if (nack.startOffset < nextSequence) {
            sendNack(nack.startOffset, nack.cursor);
        } else if (nack.startOffset <= nextSequence + windowSize) {
            ChunkedPayload packet = new ChunkedPayload(nack.startOffset, nack.length);
            storeChunk(packet);
            sendMissing(nack, packet);
        } else {
            logMissing(nack.startOffset);
        }
    }

    private void sendNack(int startOffset, int endOffset) {
        sendMessage(new RangeMessage(sessionId, startOffset, endOffset));
    }

    private void sendMissing(SlidingWindowPacket nack, ChunkedPayload packet) {
        int[] missingIds = packet.missingIndexes();
        int channelId = packet.getSequence();
        sendMessage(new IntArrayPacket(sessionId, channelId, nack.cursor, missingIds));
    }

    private void handshake() throws IOException {
        resetDeadline();
        while (!stopped && !connected) {
            sendMessage(new ResponseMessage(sessionId));
            pause();
        }
    }

    private void writeAll() throws IOException {
        // Polling goes on after stop or failure until the queue is empty, so completed payloads
        // are still written.
        while (!isDone() || !queue.isEmpty()) {
            ChunkedPayload payload = pollChunk();
            writeChunk(payload);
        }
        output.flush();
    }

    private boolean isDone() {
        return stopped || failure != null;
    }

    private void checkFailure() throws IOException {
        if (failure != null) {
            throw failure;
        }
    }

    private void sendMessage(final AbstractEndpoint packet) {
        try {
            // The packet is stamped with the remote address current at send time, so it follows
            // any change made by onPacket.
            packet.remoteAddress = remoteAddress;
            messageSink.send(packet);
        } catch (Exception e) {
            // Send errors are only logged at FINER, so a failed send never aborts the transfer.
            logDebugFailure(e);
        }
    }

    private void resetDeadline() {
        long timeout = this.timeout.toMicros();
        deadline = MicroTimer.deadlineAfter(timeout);
    }

    private void pause() throws IOException {
        long delay = shortDelay.toMicros();
        MicroTimer.sleep(delay);
        // Checked after each retry sleep, so a handshake that gets no reply fails with
        // InterruptedIOException once the timeout passes.
        if (MicroTimer.isExpired(deadline)) {
            throwInterrupted();
        }
    }

    private void throwInterrupted() throws InterruptedIOException {
        throw new InterruptedIOException(encodedStrings[2]);
    }

    private void logDropped(final AbstractEndpoint packet) {
        // The logging helpers check the level first, so the message string is only built when it
        // will be logged.
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, encodedStrings[0] + packet);
        }
    }

    private void logMissing(final int startOffset) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(encodedStrings[3], startOffset, pending, nextSequence));
        }
    }

    private void logState() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(encodedStrings[1], pending, nextSequence));
        }
    }

    private void logDebugFailure(Throwable e) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, encodedStrings[6], e);
        }
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, encodedStrings[7], e);
        }
    }


private static char[] prepareChars(String value) {
char[] chars = value.toCharArray();
if (chars.length < 2) {
// A one-character input gets this extra XOR, using the same key that decodeStrings applies at
// positions 4, 9, 14 and so on.
chars[0] ^= 0x2f;
}
return chars;
}

// Reverses the XOR applied to the string constants.
private static String decodeStrings(char[] chars) {
int length = chars.length;
for (int index = 0; length > index; index++) {
int key;
switch (index % 5) {
case 0: key = ' '; break;
case 1: key = 'f'; break;
case 2: key = 'O'; break;
case 3: key = 0xe; break;
default: key = '/'; break;
}
chars[index] = (char) (chars[index] ^ key);
}
return new String(chars).intern();
}
}
