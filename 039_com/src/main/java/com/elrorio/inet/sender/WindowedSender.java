/*
 * Reassembles a transfer from incoming data events and writes it to an output stream in batch
 * order. Blocks arrive through the handler methods and are collected into PacketBatch objects held
 * by a SendWindow. Each unbroken run of complete batches at the window head moves into a bounded
 * queue. The thread that calls start first repeats connect requests until a connect event from the
 * expected host arrives. It then takes batches from the queue and writes them until a done event
 * or an error stops it and the queue is empty, while block requests are answered with an
 * acknowledgement or the still missing block indices.
 */
package com.elrorio.inet.sender;

import com.elrorio.inet.events.BatchReceivedEvent;
import com.elrorio.inet.events.BlockRequestEvent;
import com.elrorio.inet.events.BlockRequestHandler;
import com.elrorio.inet.events.CloseHandler;
import com.elrorio.inet.events.ConnectHandler;
import com.elrorio.inet.events.ConnectRequestEvent;
import com.elrorio.inet.events.DataEvent;
import com.elrorio.inet.events.DataHandler;
import com.elrorio.inet.events.DoneEvent;
import com.elrorio.inet.events.DoneReplyEvent;
import com.elrorio.inet.events.ErrorEvent;
import com.elrorio.inet.events.Event;
import com.elrorio.inet.events.MissingBlocksEvent;
import com.elrorio.inet.events.PingEvent;
import com.elrorio.inet.events.PingHandler;
import com.elrorio.inet.events.PingReplyEvent;
import com.elrorio.util.NanoScale;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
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

public class WindowedSender implements ServerApiFactory, ConnectHandler, DataHandler, BlockRequestHandler, PingHandler, CloseHandler {
    /**
     * Text table filled once by the static initializer; entries are picked by index for the
     * timeout and error exceptions and for the log lines.
     */
    private static final String[] messages;
    private static final Time pollInterval;
    private static final Time pollTimeout;
    private static final int PROGRESS_INTERVAL = 100;
    private final int connectionId;
    private final OutputStream output;
    /**
     * When true, start closes the stream on exit; otherwise the caller keeps ownership of it.
     */
    private boolean closeOutput;
    private final Dispatcher registry;
    private final SendWindow window;
    /**
     * Complete batches in id order, filled by drainReady from the handler side and emptied by the
     * loop in flushQueue; its capacity bounds how far writing may lag behind arrival.
     */
    private final BlockingQueue<PacketBatch> readyQueue;
    private final Time maxWait;
    /**
     * Counts blocks accepted since the last start; it is used only to pace progress reports.
     */
    private final AtomicLong sentCount;
    private final Logger logger;
    /**
     * Replaced by the source of an accepted connect event, and used as the destination of every
     * outgoing event in send.
     */
    private volatile InetSocketAddress remoteAddress;
    private volatile boolean ready;
    private volatile boolean closed;
    private volatile IOException failure;
    /**
     * Absolute time in microseconds, as produced by Timing, after which waiting for a connect or
     * for the next batch fails with a timeout.
     */
    private volatile long deadline;
    private volatile long bytesSent;
    private ProgressListener listener;

    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0012';
        int position = -1;
        int key = 64;
        boolean secondPart = false;
        // The encoded strings come in two parts, each a run of length-prefixed chunks
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '%';
            position = -1;
            key = 11;
        }
        messages = decoded;
        // Connect requests repeat every 5 ms, and the write loop waits at most 10 ms per poll so
        // it rechecks its stop flags and the deadline often.
        pollInterval = Time.millis(5L);
        pollTimeout = Time.millis(10L);
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Reference arguments are checked for null through Parameters; windowSize must be positive
     * because SendWindow rejects anything else, and queueCapacity sets the bound of the ready
     * queue.
     */
    public WindowedSender(int connectionId, OutputStream output, boolean closeOutput, InetSocketAddress remoteAddress, Dispatcher registry, int windowSize, int queueCapacity, Time maxWait, boolean ready, Logger logger) {
        this.connectionId = connectionId;
        Parameters.assertNotNull(output);
        this.output = output;
        this.closeOutput = closeOutput;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Parameters.assertNotNull(registry);
        this.registry = registry;
        this.window = new SendWindow(windowSize);
        Parameters.assertNotNull(maxWait);
        this.maxWait = maxWait;
        this.readyQueue = new ArrayBlockingQueue<>(queueCapacity);
        this.ready = !ready;
        this.sentCount = new AtomicLong();
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    @Override
    public int getId() {
        return connectionId;
    }

    @Override
    public void start(ProgressListener listener) throws IOException {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // Reset so the every-100-blocks progress pacing starts fresh for this run.
        this.sentCount.set(0L);
        registry.register(connectionId, this);
        try {
            waitForReady();
            flushQueue();
            // flushQueue returns normally after an error event once the queue drains, so the
            // stored failure has to be thrown here.
            checkFailure();
        } catch (Throwable e) {
            logWarning(e);
            // Tell the peer that the transfer failed.
            send(new ErrorEvent(connectionId));
            throw StreamUtils.toIOException(e);
        } finally {
            registry.unregister(connectionId);
            closeOutputIfOwned();
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public long getBytesSent() {
        return bytesSent;
    }

    @Override
    public void onConnect(Event e) {
        logReceived(e);
        if (isSameHost(e)) {
            ready = true;
            remoteAddress = e.source;
            resetDeadline();
            dispatch(e);
        }
    }

    @Override
    public void onData(DataEvent e) {
        PacketBatch batch = window.get(e.batchId);
        boolean added = false;
        if (batch == null && window.contains(e.batchId) && e.blockCount >= 0) {
            batch = new PacketBatch(e.batchId, e.blockCount);
            window.put(batch);
        }
        if ((batch != null && (added = batch.addBlock(e.blockIndex, e.data)))) {
            recordSent(batch, e.data.length);
        }
        window.drainReady(readyQueue);
    }

    @Override
    public void onBlockRequest(BlockRequestEvent e) {
        PacketBatch batch = window.get(e.batchId);
        if (batch != null) {
            onBlockData(e, batch);
        } else {
            requestMissing(e);
        }
    }

    @Override
    public void onPing(PingEvent e) {
        send(new PingReplyEvent(connectionId, e.sequence));
    }

    @Override
    public void onDone(DoneEvent e) {
        // Replies and closes only when every batch has left the window and the queue; otherwise
        // the event has no effect.
        if (window.isEmpty() && readyQueue.isEmpty()) {
            send(new DoneReplyEvent(connectionId));
            close();
        }
    }

    @Override
    public void onError(ErrorEvent e) {
        failure = new IOException(messages[4]);
    }

    private void checkTimeout() throws InterruptedIOException {
        // Reached when a poll came back empty; the deadline moves only in resetDeadline, so this
        // measures from the last connect or from the start of waiting.
        if (Timing.isNotBefore(deadline, NanoScale.MICROSECONDS)) {
            throwTimeout();
        }
    }

    private boolean isSameHost(Event e) {
        return remoteAddress.getAddress().equals(e.source.getAddress());
    }

    private void dispatch(Event e) {
        // Exceptions raised while the event is handled are logged and swallowed so one bad event
        // cannot break the calling handler.
        try {
            e.accept(this);
        } catch (Exception ex) {
            logDispatchFailure(e);
        }
    }

    private void recordSent(PacketBatch batch, int bytes) {
        // Example: the 100th, 200th and later multiples of accepted blocks trigger a report, and
        // so does any block that completes a batch between those counts.
        sentCount.incrementAndGet();
        bytesSent += bytes;
        if (sentCount.get() % PROGRESS_INTERVAL == 0L || batch.isComplete()) {
            reportProgress();
        }
    }

    private void reportProgress() {
        listener.onProgress(this, bytesSent);
    }

    private void onBlockData(BlockRequestEvent e, PacketBatch batch) {
        // A complete batch still in the window is acknowledged with its id and the request's
        // sequence; an incomplete one gets its missing indices.
        if (batch.isComplete()) {
            sendRange(batch.getBatchId(), e.sequence);
        } else {
            sendMissingList(e, batch);
        }
    }

    private void requestMissing(BlockRequestEvent e) {
        // Example with head 5 and capacity 4: batch 3 has passed and was already queued, so it is
        // acknowledged; batch 7 is inside the window, so an empty batch is created and every index
        // is reported missing; batch 9 is outside and gets no reply.
        if (window.hasPassed(e.batchId)) {
            sendRange(e.batchId, e.sequence);
        } else if (window.contains(e.batchId) && e.blockCount >= 0) {
            PacketBatch batch = new PacketBatch(e.batchId, e.blockCount);
            window.put(batch);
            sendMissingList(e, batch);
        }
    }

    private void sendRange(int from, int to) {
        send(new BatchReceivedEvent(connectionId, from, to));
    }

    private void sendMissingList(BlockRequestEvent e, PacketBatch batch) {
        // Indices come in ascending order, and the array is empty when the batch is complete.
        int[] missing = batch.missingIndices();
        send(new MissingBlocksEvent(connectionId, batch.getBatchId(), e.sequence, missing));
    }

    private void waitForReady() throws IOException {
        // One deadline covers all retries, so if no connect arrives within maxWait, waitInterval
        // throws a timeout.
        resetDeadline();
        while (!closed && !ready) {
            send(new ConnectRequestEvent(connectionId));
            waitInterval();
        }
    }

    private void flushQueue() throws IOException {
        // Keeps looping after close or failure until the queue is empty, so batches completed
        // before the stop are still written. Draining again after each poll refills the queue when
        // an earlier drain stopped because it was full.
        while (!isStopped() || !readyQueue.isEmpty()) {
            writeBatch(pollNext());
            window.drainReady(readyQueue);
        }
        output.flush();
    }

    private PacketBatch pollNext() {
        try {
            // An interrupt becomes an empty result, which makes writeBatch check the deadline
            // instead of ending the loop.
            return readyQueue.poll(pollTimeout.value, pollTimeout.unit);
        } catch (InterruptedException e) {
            return null;
        }
    }

    private void writeBatch(PacketBatch batch) throws IOException {
        if (batch != null) {
            batch.writeTo(output);
        } else {
            checkTimeout();
        }
    }

    private boolean isStopped() {
        return closed || failure != null;
    }

    private void checkFailure() throws IOException {
        if (failure != null) {
            throw failure;
        }
    }

    private void send(Event e) {
        // Errors while sending are only logged, so the caller carries on; in start this keeps the
        // original failure from being replaced by a send error.
        try {
            e.destination = remoteAddress;
            logSent(e);
            registry.send(e);
        } catch (Exception ex) {
            logError(ex);
        }
    }

    private void resetDeadline() {
        // maxWait is converted to microseconds and added to the current time as Timing measures
        // it.
        deadline = Timing.plus(maxWait.toMicros(), NanoScale.MICROSECONDS);
    }

    private void waitInterval() throws IOException {
        // Sleeps first and checks the deadline afterwards, so each retry round lasts at least one
        // poll interval.
        Timing.sleep(pollInterval.toMicros(), NanoScale.MICROSECONDS);
        if (Timing.isNotBefore(deadline, NanoScale.MICROSECONDS)) {
            throwTimeout();
        }
    }

    private void throwTimeout() throws InterruptedIOException {
        throw new InterruptedIOException(messages[0]);
    }

    private void closeOutputIfOwned() {
        // Errors on close are ignored so they cannot replace a failure thrown from start.
        if (closeOutput) {
            StreamUtils.closeQuietly(output);
        }
    }

    private void logReceived(Event e) {
        if (logger.isLoggable(Level.FINEST)) {
            // The format receives three arguments: the event's source, its destination and the
            // event itself.
            logger.log(Level.FINER, String.format(messages[6], e.source, e.destination, e));
        }
    }

    private void logSent(Event e) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINER, String.format(messages[5], e.source, e.destination, e));
        }
    }

    private void logDispatchFailure(Event e) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, messages[1] + e);
        }
    }

    private void logError(Throwable exception) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, messages[3], exception);
        }
    }

    private void logWarning(Throwable exception) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[2], exception);
        }
    }
}
