/*
 * Receives numbered blocks for one channel from a remote host, assembles each block from its parts
 * and writes finished blocks to an OutputStream in block order. transfer registers the instance
 * and runs sendLoop, which sends keep-alives until handleMessage accepts the first message from
 * the remote address. It then runs drainQueue, which writes queued blocks until a stop or an abort
 * error is seen and the queue is empty. Message handlers own pendingBlocks and nextBlock, while
 * the writing loop touches only blockQueue. Any failure sends an AbortMessage, and the registry
 * entry is removed and the stream closed in every case.
 */
package com.elrorio.inet.transfer;

import com.elrorio.fs.Checks;
import com.elrorio.fs.Duration;
import com.elrorio.fs.Streams;
import com.elrorio.inet.transfer.message.AbortMessage;
import com.elrorio.inet.transfer.message.AddressedMessage;
import com.elrorio.inet.transfer.message.BlockAck;
import com.elrorio.inet.transfer.message.BlockData;
import com.elrorio.inet.transfer.message.BlockSend;
import com.elrorio.inet.transfer.message.Cancellable;
import com.elrorio.inet.transfer.message.EndMessage;
import com.elrorio.inet.transfer.message.IdleCheck;
import com.elrorio.inet.transfer.message.KeepAliveMessage;
import com.elrorio.inet.transfer.message.MessageHandler;
import com.elrorio.inet.transfer.message.Resettable;
import com.elrorio.inet.transfer.message.RetransmitRequest;
import com.elrorio.inet.transfer.message.StatusReport;
import com.elrorio.inet.transfer.message.StatusRequest;
import com.elrorio.inet.transfer.message.Startable;
import com.elrorio.inet.transfer.message.Timeoutable;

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

/**
 * Receiving side of a block transfer.
 * <p>
 * Block data messages from the remote host are assembled into blocks; completed blocks are written to the
 * {@link OutputStream} in block order. Block acknowledgements are answered either with a completion notice or with
 * the parts that are still missing.
 * <p>
 * The class also handles:
 * <ul>
 *   <li>status requests</li>
 *   <li>abort messages</li>
 *   <li>idle-check messages</li>
 * </ul>
 * <p>
 * Blocks are removed from memory once they are queued for writing.
 * <p>
 * Progress is reported to the registered {@link TransferListener} every 100 accepted parts and whenever a block
 * completes.
 */
public class BlockTransferSender implements Transfer, Startable, MessageHandler, Timeoutable, Resettable, Cancellable {

    /**
     * Pause between keep-alives in sendLoop.
     */
    private static final Duration idleDelay = Duration.seconds(5L);
    /**
     * Longest wait in pollBlock before drainQueue checks the deadline.
     */
    private static final Duration pollTimeout = Duration.seconds(10L);
    /**
     * Each entry passes through decode once at class initialisation; the indices are used for
     * exception texts, the logger name and log formats.
     */
    private static final String[] strings = {
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode("")};

    /**
     * Blocks still being assembled, keyed by block number; entries leave only through
     * advanceWindow once complete and in order.
     */
    private final Map<Integer, Block> pendingBlocks;
    private final Logger logger;
    private final OutputStream output;
    /**
     * True makes sendLoop return; handleMessage sets it on every accepted message.
     */
    private volatile boolean closed;
    private final int channelId;

    /**
     * Completed blocks in block order, handed from the message handlers to drainQueue.
     */
    private final BlockingQueue<Block> blockQueue;
    private TransferListener listener;
    private volatile boolean stopRequested;
    private final Dispatcher dispatcher;
    private final TransferRegistry registry;
    /**
     * Set by handleAbort; it ends drainQueue and is rethrown by throwIfFailed.
     */
    private volatile IOException error;


    /**
     * Counts accepted parts, not whole blocks, and drives the progress report every blockInterval
     * parts.
     */
    private long blocksSent;
    private final int windowSize;
    /**
     * Deadline from Time.deadline, refreshed on each accepted message and at the start of
     * sendLoop.
     */
    private volatile long startTime;
    /**
     * Timeout length handed to Time.deadline.
     */
    private final Duration clock;
    private volatile long bytesSent;
    private volatile InetSocketAddress remoteAddress;

    private static final int blockInterval = 100;

    /**
     * Lowest block number not yet queued for writing; data for lower numbers is ignored in
     * handleData.
     */
    private volatile int nextBlock;

    /**
     * Creates a new instance.
     */
    public BlockTransferSender(int channelId, OutputStream output, InetSocketAddress remoteAddress, Dispatcher dispatcher, TransferRegistry registry, int windowSize, Duration clock, boolean closed) {
        // Every reference argument must be non-null and windowSize must be zero or more.
        this.channelId = channelId;

        Checks.notNull(output);
        this.output = output;

        Checks.notNull(remoteAddress);
        this.remoteAddress = remoteAddress;

        Checks.notNull(dispatcher);
        this.dispatcher = dispatcher;

        Checks.notNull(registry);
        this.registry = registry;

        Checks.greaterOrEqual(windowSize, 0L, strings[3]);
        this.windowSize = windowSize;

        Checks.notNull(clock);
        this.clock = clock;

        this.pendingBlocks = new HashMap<Integer, Block>();
        this.blockQueue = new LinkedBlockingQueue<Block>();
        // Stored inverted, so passing false makes the field true and sendLoop returns on its first
        // check.
        this.closed = !closed;
        this.logger = Logger.getLogger(strings[4]);
    }

    // Strings are stored XOR-encoded.
    private static String decode(String encoded) {
        // Each char is XORed with a key chosen by its index modulo 5, so the key repeats every
        // fifth position; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Returns the channel ID.
     */
    public int getChannelId() {
        return channelId;
    }

    /**
     * Starts the transfer and blocks until completion.
     */
    public void transfer(TransferListener registrar) throws IOException {
        Checks.notNull(registrar);

        // Set before registering because recordSent calls the listener from handleData.
        this.listener = registrar;

        registry.register(channelId, this);
        try {
            sendLoop();
            drainQueue();
            throwIfFailed();
        } catch (Throwable e) {
            logError(e);
            send(new AbortMessage(channelId));
            throw Streams.toIOException(e);
        } finally {
            registry.unregister(channelId);
            Streams.closeQuietly(output);
        }
    }

    /**
     * Requests the transfer to stop.
     */
    public void stop() {
        this.stopRequested = true;
    }

    /**
     * {@inheritDoc}
     */
    public long getBytesSent() {
        return bytesSent;
    }

    /**
     * Processes an incoming addressed message. Messages from other hosts are ignored.
     */
    public void handleMessage(AddressedMessage message) {
        // Only the IP address is compared, so a message from another port of the same host is
        // accepted and redirects later replies to that port.
        if (!isSameHost(message)) {
            return;
        }
        // The first accepted message ends sendLoop; each one also pushes the deadline forward.
        this.closed = true;
        this.remoteAddress = message.sourceAddress;
        updateStartTime();
        dispatchMessage(message);
    }

    /**
     * Processes a block data message.
     */
    public void handleData(BlockData message) {
        Block pending = getBlock(message.blockNumber);
        boolean addedBytes;
        if (pending != null) {
            // recordSent runs only when add reports new bytes, so a part seen before adds nothing
            // to the counters.
            addedBytes = pending.add(message.sequence, message.data);
            if (addedBytes) {
                recordSent(pending, message.data.length);
            }
            advanceWindow();
            return;
        }
        // A new block is created only at or above nextBlock. For example, with nextBlock 3, data
        // for block 1 is dropped, while a finished block 5 waits in the map until blocks 3 and 4
        // are also complete.
        if (message.blockNumber >= nextBlock) {
            pending = new Block(message.blockNumber, message.blockSize);
            storeBlock(pending);

            addedBytes = pending.add(message.sequence, message.data);
            if (addedBytes) {
                recordSent(pending, message.data.length);
            }
        }
        advanceWindow();
    }

    /**
     * Processes a block acknowledgement.
     */
    public void handleAck(BlockAck ack) {
        // No pending block means the block is either already queued or not yet seen.
        Block block = getBlock(ack.blockNumber);
        if (block == null) {
            handleStaleAck(ack);
            return;
        }
        handleAckedBlock(ack, block);
    }

    /**
     * Handles status requests.
     */
    public void handleStatusRequest(StatusRequest request) {
        // The reply echoes the request's requestId so the peer can match it.
        send(new StatusReport(channelId, request.requestId));
    }

    /**
     * Handles idle checks.
     */
    public void handleIdleCheck(IdleCheck check) {
        // With nothing partly assembled, the transfer ends: EndMessage goes out and stop lets
        // drainQueue finish once the queue is empty.
        if (pendingBlocks.isEmpty()) {
            send(new EndMessage(channelId));
            stop();
            return;
        }
        logStatus();
    }

    /**
     * Handles abort messages.
     */
    public void handleAbort(AbortMessage message) {
        // Only the error is recorded; drainQueue still writes blocks already queued before
        // throwIfFailed rethrows it.
        error = new IOException(strings[2]);
    }

    private Block pollBlock() {
        try {
            // Interruption returns null, which sendBlock treats like an empty poll.
            return blockQueue.poll(pollTimeout.value, pollTimeout.unit);
        } catch (InterruptedException e) {
            return null;
        }
    }

    private void sendBlock(Block block) throws IOException {
        // An empty poll checks the deadline, so an idle transfer fails with InterruptedIOException
        // once no message has refreshed startTime in time.
        if (block == null) {
            checkTimeout();
            return;
        }
        block.writeTo(output);
    }

    private void checkTimeout() throws InterruptedIOException {
        if (Time.expired(startTime)) {
            throwTimeout();
        }
    }

    private boolean isSameHost(AddressedMessage message) {
        return remoteAddress.getAddress().equals(message.sourceAddress.getAddress());
    }

    private void dispatchMessage(AddressedMessage message) {
        try {
            message.accept(this);
        } catch (Exception e) {
            logDroppedMessage(message);
        }
    }

    private void recordSent(Block block, int bytesSent) {
        blocksSent++;
        this.bytesSent += bytesSent;

        // Progress is reported on each 100th accepted part and whenever a part completes its
        // block.
        if (blocksSent % blockInterval == 0 || block.isComplete()) {
            reportProgress();
        }
    }

    private void reportProgress() {
        listener.onProgress(this, bytesSent);
    }

    // Moves completed blocks, in order, from the pending map to the write queue.
    private void advanceWindow() {
        // nextBlock grows only past complete blocks, and the loop stops at the first missing or
        // incomplete one. For example, with nextBlock 2, complete blocks 2 and 3 and an incomplete
        // block 4, blocks 2 and 3 are queued and nextBlock becomes 4.
        for (Block candidate; (candidate = pendingBlocks.get(nextBlock)) != null; nextBlock++) {
            if (candidate.isComplete()) {
                removeBlock(candidate);
                blockQueue.offer(candidate);
            } else {
                break;
            }
        }
    }

    private Block getBlock(int number) {
        return pendingBlocks.get(number);
    }

    private void storeBlock(Block block) {
        pendingBlocks.put(block.getNumber(), block);
    }

    private void removeBlock(Block block) {
        pendingBlocks.remove(block.getNumber());
    }

    private void handleAckedBlock(BlockAck ack, Block block) {
        // A complete block within nextBlock + windowSize gets a RetransmitRequest, and an
        // incomplete one gets a BlockSend listing its missing parts. A complete block beyond the
        // window is only logged: with windowSize 4 and nextBlock 10, block 14 is answered and
        // block 15 is not.
        boolean complete = block.isComplete();
        int number = block.getNumber();
        if (complete) {
            if (number <= nextBlock + windowSize) {
                sendRetransmitRequest(number, ack.sequence);
                return;
            }
        } else {
            sendBlockData(ack, block);
            return;
        }
        logBlockState(number);
    }

    private void handleStaleAck(BlockAck ack) {
        // Below nextBlock the block is already queued, so it is treated as complete and answered
        // with a RetransmitRequest.
        if (ack.blockNumber < nextBlock) {
            sendRetransmitRequest(ack.blockNumber, ack.sequence);
            return;
        }

        // An empty block of the acknowledged size is stored, and the reply lists whatever
        // getMissingParts reports for it.
        Block fallback = new Block(ack.blockNumber, ack.blockSize);

        storeBlock(fallback);

        sendBlockData(ack, fallback);
    }

    private void sendRetransmitRequest(int blockNumber, int generation) {
        send(new RetransmitRequest(channelId, blockNumber, generation));
    }

    private void sendBlockData(BlockAck ack, Block block) {
        int[] dataBlocks = block.getMissingParts();
        send(new BlockSend(channelId, block.getNumber(), ack.sequence, dataBlocks));
    }

    // Sends keep-alives until the first message from the remote host arrives.
    private void sendLoop() throws IOException {
        // The deadline is set before the loop, so the keep-alive phase times out if no message
        // arrives.
        updateStartTime();

        while (!stopRequested) {
            if (closed) {
                return;
            }
            send(new KeepAliveMessage(channelId));
            sendKeepAlive();
        }
    }

    private void drainQueue() throws IOException {
        while (true) {
            // The exit condition is checked before each poll, so a block queued just before a stop
            // is still written.
            if (isFinished() && blockQueue.isEmpty()) {
                break;
            }
            sendBlock(pollBlock());
        }
        // Flushed once after the last block so buffered output reaches the stream before transfer
        // closes it.
        output.flush();
    }

    private boolean isFinished() {
        return stopRequested || error != null;
    }

    private void throwIfFailed() throws IOException {
        if (error != null) {
            throw error;
        }
    }

    private void send(AddressedMessage message) {
        try {
            // Replies go to the current remoteAddress, which handleMessage may have changed;
            // dispatch failures are logged and not passed to the handlers.
            message.targetAddress = remoteAddress;
            dispatcher.dispatch(message);
        } catch (Exception e) {
            logSendFailure(e);
        }
    }

    private void updateStartTime() {
        startTime = Time.deadline(clock.toMillis());
    }

    private void sendKeepAlive() throws IOException {
        // Each keep-alive is followed by this pause and a deadline check.
        Time.sleep(idleDelay.toMillis());
        if (Time.expired(startTime)) {
            throwTimeout();
        }
    }

    private void throwTimeout() throws InterruptedIOException {
        throw new InterruptedIOException(strings[0]);
    }

    private void logDroppedMessage(AddressedMessage addressedMessage) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, strings[7] + addressedMessage);
    }

    private void logBlockState(int blockNumber) {
        // The String.format call is skipped unless FINE logging is enabled.
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(strings[1], blockNumber, pendingBlocks, nextBlock));
    }

    private void logStatus() {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(strings[8], pendingBlocks, nextBlock));
    }

    private void logSendFailure(Throwable error) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[5], error);
        }
    }

    private void logError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[6], error);
        }
    }


}
