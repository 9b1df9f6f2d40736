/*
 * Receives a chunked stream from one remote peer through a shared packet router and writes it to
 * an output stream block by block, in sequence order. run registers the endpoint with the router,
 * sends connect requests until the peer connects or the idle deadline passes, and then loops
 * writing the completed blocks that the window moves into the bounded outgoing queue. Router
 * callbacks on other threads fill frames in the SendWindow with data chunks and answer block
 * queries with an ack or a missing-chunk list. Finish and abort requests set the closed flag or
 * the failure that ends that loop. The volatile flags, the window's lock and the blocking queue
 * are the state the two sides share.
 */
package com.elrorio.inet.window;

import com.elrorio.inet.messages.AbortMessage;
import com.elrorio.inet.messages.BlockAck;
import com.elrorio.inet.messages.BlockQuery;
import com.elrorio.inet.messages.BlockQueryHandler;
import com.elrorio.inet.messages.ConnectRequest;
import com.elrorio.inet.messages.DataHandler;
import com.elrorio.inet.messages.DataMessage;
import com.elrorio.inet.messages.FinishAck;
import com.elrorio.inet.messages.FinishHandler;
import com.elrorio.inet.messages.FinishRequest;
import com.elrorio.inet.messages.Message;
import com.elrorio.inet.messages.MessageHandler;
import com.elrorio.inet.messages.MissingChunks;
import com.elrorio.inet.messages.Probe;
import com.elrorio.inet.messages.ProbeHandler;
import com.elrorio.inet.messages.ProbeReply;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeScale;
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
 * Windowed block transfer endpoint. Collects data chunks from a remote peer
 * into blocks of a sliding window, answers block queries with an
 * acknowledgement or a list of missing chunks, and writes completed blocks
 * in order to an output stream.
 */
public class WindowedSender
        implements
            Session2,
            MessageHandler,
            DataHandler,
            BlockQueryHandler,
            ProbeHandler,
            FinishHandler {

    /**
     * Pause between connect requests while waiting for the peer, so the idle deadline is checked
     * once per pause in awaitReady.
     */
    private static final Time idleWait = Time.millis(5L);
    /**
     * How long drainQueue blocks waiting for a completed block before it checks the deadline; this
     * also bounds how late a close or abort is noticed.
     */
    private static final Time pollTimeout = Time.millis(10L);
    /**
     * Progress is reported after every 100th newly stored chunk (the 100th, 200th and so on) and
     * also whenever a block completes.
     */
    private static final int ACK_INTERVAL = 100;
    private final int connectionId;
    private final OutputStream output;
    /**
     * Whether run closes the output when it ends; when false, the caller keeps ownership of the
     * stream.
     */
    private boolean closeOutput;
    /**
     * Replaced by the source of an accepted connect message and read by send for every outgoing
     * message; isFromRemote compares only the IP address, not the port.
     */
    private volatile InetSocketAddress remoteAddress;
    private final PacketRouter router;
    private final SendWindow window;
    /**
     * Completed blocks waiting to be written, with the blockSize argument as capacity, so at most
     * that many finished blocks sit between the window and the output.
     */
    private final BlockingQueue<Frame> outgoing;
    private final Time idleTimeout;
    /**
     * Chunks stored since run started; reset by run and used only to pace progress reports.
     */
    private final AtomicLong messageCount;
    private final Logger logger;
    /**
     * True once the peer has connected, or from the start when writing need not wait; awaitReady
     * loops until it is set.
     */
    private volatile boolean ready;
    private volatile boolean closed;
    /**
     * Set by handleAbort; it stops the drain loop, and checkFailure rethrows it after the queued
     * blocks are written.
     */
    private volatile IOException failure;
    /**
     * Absolute time in microseconds after which waiting counts as a timeout; only resetDeadline
     * moves it forward.
     */
    private volatile long deadline;
    private volatile long byteCount;
    private ProgressListener listener;

    public WindowedSender(int connectionId, OutputStream output,
            boolean closeOutput, InetSocketAddress remoteAddress,
            PacketRouter router, int windowSize, int blockSize, Time idleTimeout,
            boolean mustWaitBeforeWriting, Logger logger) {
        this.connectionId = connectionId;
        Parameters.assertNotNull(output);
        this.output = output;
        this.closeOutput = closeOutput;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Parameters.assertNotNull(router);
        this.router = router;
        this.window = new SendWindow(windowSize);
        Parameters.assertNotNull(idleTimeout);
        this.idleTimeout = idleTimeout;
        this.outgoing = new ArrayBlockingQueue<Frame>(blockSize);
        // When the caller must wait, ready stays false until handleConnect accepts a message from
        // the peer.
        this.ready = !mustWaitBeforeWriting;
        this.messageCount = new AtomicLong();
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    @Override
    public int getId() {
        return connectionId;
    }

    @Override
    public void run(ProgressListener progressListener) throws IOException {
        Parameters.assertNotNull(progressListener);
        listener = progressListener;
        // The chunk counter restarts for each run, so the progress interval counts from zero.
        messageCount.set(0);
        router.register(connectionId, this);
        try {
            // Order matters: the peer must connect before blocks are drained, and a failure
            // recorded by an abort is thrown only after the queue is drained.
            awaitReady();
            drainQueue();
            checkFailure();
        } catch (Throwable e) {
            logWarning(e);
            send(new AbortMessage(connectionId));
            throw IoUtils.toIOException(e);
        } finally {
            // Runs on every exit path, so the endpoint is unregistered before the output may be
            // closed.
            router.unregister(connectionId);
            closeOutput();
        }
    }

    @Override
    public void close() {
        // Only sets the flag; drainQueue still writes the blocks already queued before it returns.
        closed = true;
    }

    @Override
    public long getByteCount() {
        return byteCount;
    }

    @Override
    public void handleConnect(Message message) {
        logReceived(message);
        // Connect messages from any other IP address are ignored.
        if (isFromRemote(message)) {
            ready = true;
            // Later replies go to the address and port this connect came from.
            remoteAddress = message.source;
            resetDeadline();
            deliver(message);
        }
    }

    @Override
    public void handleData(DataMessage data) {
        // A chunk for a block the window holds is added to it. A chunk for a new block inside the
        // window creates a frame sized by the chunk count the message carries. Any other chunk,
        // such as one for a block already written, is dropped.
        Frame block = window.getBlock(data.block);
        boolean queued = false;
        if (block != null) {
            queued = block.putChunk(data.chunk, data.data);
        } else if (window.isInWindow(data.block)) {
            block = new Frame(data.block, data.chunkCount);
            window.putBlock(block);
            queued = block.putChunk(data.chunk, data.data);
        }
        // putChunk returns false for duplicates and bad indices, so resent chunks count toward
        // neither progress nor bytes.
        if (queued) {
            recordSent(block, data.data.length);
        }
        // Moves blocks now complete at the window base into the queue so drainQueue can write
        // them.
        window.drainCompleted(outgoing);
    }

    @Override
    public void handleBlock(BlockQuery ack) {
        // A block the window still holds is answered from its own state: an ack if it is complete,
        // otherwise the indices still missing.
        Frame block = window.getBlock(ack.block);
        if (block != null) {
            acknowledgeBlock(ack, block);
            return;
        }
        processBlock(ack);
    }

    @Override
    public void handleProbe(Probe message) {
        send(new ProbeReply(connectionId, message.id));
    }

    @Override
    public void handleFinish(FinishRequest message) {
        // The finish is acked only when nothing is buffered, either in the window or in the queue;
        // otherwise no reply is sent.
        if (window.isEmpty() && outgoing.isEmpty()) {
            send(new FinishAck(connectionId));
            close();
        }
    }

    @Override
    public void handleAbort(AbortMessage message) {
        // Only records the failure; drainQueue stops on it and run rethrows it.
        failure = new IOException(messages[0]);
    }

    /**
     * Throws a timeout once the deadline last set by resetDeadline has passed; writeBlock calls it
     * whenever a poll returns no block.
     */
    private void checkTimeout() throws InterruptedIOException {
        try {
            if (Timing.isPast(deadline, TimeScale.MICROSECONDS)) {
                throwTimeout();
            }
        } catch (InterruptedIOException e) {
            throw e;
        }
    }

    private boolean isFromRemote(Message message) {
        return remoteAddress.getAddress().equals(message.source.getAddress());
    }

    /**
     * Passes the message to its own accept method with this endpoint as handler; any exception is
     * logged as a dropped message instead of reaching the router.
     */
    private void deliver(Message message) {
        try {
            message.accept(this);
        } catch (Exception e) {
            logDropped(message);
        }
    }

    /**
     * Adds one chunk and its bytes, then reports progress if the chunk count is a multiple of
     * ACK_INTERVAL or this chunk completed its block; the loop always exits after one pass.
     */
    private void recordSent(Frame block, int bytes) {
        messageCount.incrementAndGet();
        byteCount += bytes;
        while (true) {
            if (messageCount.get() % ACK_INTERVAL == 0 ||
                    block.isComplete()) {
                reportProgress();
            }
            break;
        }
    }

    private void reportProgress() {
        listener.onProgress(this, byteCount);
    }

    private void acknowledgeBlock(BlockQuery ack, Frame block) {
        if (block.isComplete()) {
            sendAck(block.getSequence(), ack.window);
            return;
        }
        sendMissingBlocks(ack, block);
    }

    /**
     * Answers a query for a block the window does not hold. With base 5 and size 4, block 3 was
     * already written, so it is acked; block 7 gets an empty frame of the queried chunk count, and
     * every index is reported missing; block 9 gets no reply.
     */
    private void processBlock(BlockQuery ack) {
        if (window.isBefore(ack.block)) {
            sendAck(ack.block, ack.window);
        }
        if (window.isInWindow(ack.block)) {
            Frame block = new Frame(ack.block, ack.chunkCount);
            window.putBlock(block);
            sendMissingBlocks(ack, block);
        }
    }

    private void sendAck(int sequence, int blockWindow) {
        send(new BlockAck(connectionId, sequence, blockWindow));
    }

    /**
     * The reply echoes the query's window value; for a frame just created with n chunks, the list
     * is 0 to n-1.
     */
    private void sendMissingBlocks(BlockQuery ack, Frame block) {
        int[] missing = block.getMissingIndices();
        send(new MissingChunks(connectionId, block.getSequence(), ack.window, missing));
    }

    /**
     * Sends a connect request every idleWait until the endpoint is ready or closed; if the idle
     * deadline passes first, waitIdle throws a timeout, which run turns into an abort.
     */
    private void awaitReady() throws IOException {
        resetDeadline();
        do {
            try {
                if (!closed && !ready) {
                    send(new ConnectRequest(connectionId));
                    waitIdle();
                    continue;
                }
                break;
            } catch (IOException e) {
                throw e;
            }
        } while (true);
    }

    /**
     * Writes completed blocks until the endpoint is stopped and the queue is empty, then flushes.
     * While running, an empty poll checks the idle deadline; after a close or abort, the remaining
     * queued blocks are still written. drainCompleted after each pass refills the queue with
     * blocks that were complete but did not fit earlier.
     */
    private void drainQueue() throws IOException {
        do {
            try {
                if (!isStopped()) {
                    writeBlock(pollBlock());
                } else if (outgoing.isEmpty()) {
                    break;
                } else {
                    writeBlock(pollBlock());
                }
                window.drainCompleted(outgoing);
                continue;
            } catch (IOException e) {
                throw e;
            }
        } while (true);
        output.flush();
    }

    private Frame pollBlock() {
        try {
            // An interrupt during the wait returns null, the same result as a poll that timed out.
            return outgoing.poll(pollTimeout.value, pollTimeout.unit);
        } catch (InterruptedException e) {
            return null;
        }
    }

    private void writeBlock(Frame block) throws IOException {
        if (block != null) {
            block.writeTo(output);
            return;
        }
        checkTimeout();
    }

    private boolean isStopped() {
        return closed || (failure != null);
    }

    private void checkFailure() throws IOException {
        try {
            if (failure != null) {
                throw failure;
            }
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Stamps the current remote address as the destination and hands the message to the router; a
     * failure is only logged, so callers never see it.
     */
    private void send(Message message) {
        try {
            message.destination = remoteAddress;
            logSent(message);
            router.send(message);
        } catch (Exception e) {
            logError(e);
        }
    }

    private void resetDeadline() {
        // Now plus idleTimeout, kept in microseconds to match the Timing checks.
        deadline = Timing.deadlineAfter(idleTimeout.toMicros(), TimeScale.MICROSECONDS);
    }

    /**
     * Sleeps one idleWait, then throws a timeout if the deadline has passed.
     */
    private void waitIdle() throws IOException {
        try {
            Timing.sleep(idleWait.toMicros(), TimeScale.MICROSECONDS);
            if (Timing.isPast(deadline, TimeScale.MICROSECONDS)) {
                throwTimeout();
            }
        } catch (IOException e) {
            throw e;
        }
    }

    private void throwTimeout() throws InterruptedIOException {
        InterruptedIOException exception = new InterruptedIOException(
                messages[2]);
        throw exception;
    }

    /**
     * Closes the output only when this endpoint owns it, and quietly, so a close error cannot
     * replace an exception run is already throwing.
     */
    private void closeOutput() {
        if (closeOutput) {
            IoUtils.closeQuietly(output);
        }
    }

    private void logReceived(Message message) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINER,
                    String.format(messages[3], message.source, message.destination, message));
        }
    }

    private void logSent(Message message) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINER,
                    String.format(messages[5], message.source, message.destination, message));
        }
    }

    private void logDropped(Message message) {
        boolean debug = logger.isLoggable(Level.FINER);
        if (debug) {
            logger.log(Level.FINER, messages[4] + message);
        }
    }

    private void logError(Throwable throwable) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, messages[1], throwable);
        }
    }

    private void logWarning(Throwable throwable) {
        boolean warn = logger.isLoggable(Level.WARNING);
        if (warn) {
            logger.log(Level.WARNING, messages[6], throwable);
        }
    }

    /**
     * Log and error texts used by this class, filled by the static block below.
     */
    private static final String[] messages;

    // Decodes the message table from two length-prefixed string pools.
    static {
        String[] strings = new String[7];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        int step = 23;
        int offset = -1;
        int salt = 44;
        boolean lastPool = false;
        // Each pass cuts a segment of step characters just after the current offset, XORs each
        // character with salt XOR a key that cycles through seven values by position, and stores
        // the result. The character right after a segment gives the next segment's length. When
        // the first pool runs out, the second pool is decoded the same way with its own first
        // length and salt, and the loop then ends.
        while (true) {
            offset++;
            char[] buffer = source.substring(offset, offset + step).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 29;
                        break;
                    case 1:
                        key = 106;
                        break;
                    case 2:
                        key = 81;
                        break;
                    case 3:
                        key = 76;
                        break;
                    case 4:
                        key = 3;
                        break;
                    case 5:
                        key = 62;
                        break;
                    default:
                        key = 114;
                        break;
                }
                buffer[position] = (char) (buffer[position] ^ (salt ^ key));
                position++;
            } while (position < buffer.length);
            strings[count++] = new String(buffer).intern();
            offset += step;
            if (offset < sourceLength) {
                step = source.charAt(offset);
            } else if (!lastPool) {
                source = "";
                sourceLength = source.length();
                step = 37;
                offset = -1;
                salt = 54;
                lastPool = true;
            } else {
                break;
            }
        }
        messages = strings;
    }
}
