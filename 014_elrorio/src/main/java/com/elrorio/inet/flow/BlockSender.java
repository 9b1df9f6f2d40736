/*
 * Receives a channel's data as numbered blocks, collects them in a sliding window, and writes
 * completed blocks to an output stream in block-number order. Visitor methods change the pending
 * map and the window start, and move each completed block at the window start onto a blocking
 * queue. The loop in start first repeats a handshake packet until handleConnect marks the peer as
 * connected or the deadline passes. It then takes blocks from that queue and writes them until a
 * stop or a peer close, and only returns once the queue is empty. Every outgoing packet is sent to
 * the current remote address.
 */
package com.elrorio.inet.flow;

import com.elrorio.util.Checks;
import com.elrorio.util.PrivateAccess;
import com.elrorio.util.StreamUtils;
import com.elrorio.inet.protocol.message.AckMessage;
import com.elrorio.inet.protocol.message.AckPacket;
import com.elrorio.inet.protocol.message.AuthMessage;
import com.elrorio.inet.protocol.message.AuthVisitor;
import com.elrorio.inet.protocol.message.BlockDataPacket;
import com.elrorio.inet.protocol.message.CloseMessage;
import com.elrorio.inet.protocol.message.CloseVisitor;
import com.elrorio.inet.protocol.message.DataPacket;
import com.elrorio.inet.protocol.message.EndAckPacket;
import com.elrorio.inet.protocol.message.EndPacket;
import com.elrorio.inet.protocol.message.HelloVisitor;
import com.elrorio.inet.protocol.message.Message2;
import com.elrorio.inet.protocol.message.PongVisitor;
import com.elrorio.inet.protocol.message.StatusRequestPacket;
import com.elrorio.inet.protocol.message.TimeVisitor;
import com.elrorio.inet.protocol.message.TimestampMessage;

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
 * Assembles blocks from incoming data packets and writes the completed blocks,
 * in sequence order, to an output stream.
 *
 * <p>{@link #start(SendListener)} runs in the calling thread: it repeats the
 * {@link AckMessage} handshake until the peer answers, then writes completed
 * blocks until the transfer is stopped or closed and the queue is drained.
 * {@link #stop()} makes the loop end once no completed blocks are left.
 */
public class BlockSender
    implements
    PacketSink,
    HelloVisitor,
    AuthVisitor,
    TimeVisitor,
    PongVisitor,
    CloseVisitor {

    /**
     * Pause between handshake attempts in checkIdle.
     */
    private static final PrivateAccess idleTimeout = PrivateAccess.of(5L);
    /**
     * Longest wait for a completed block in each pollBlock call, so the loop can check the stop
     * flag and the deadline regularly.
     */
    private static final PrivateAccess pollTimeout = PrivateAccess.of(10L);

    // progress is reported every this many data packets, or when a block completes
    private static final int FLUSH_BLOCKS = 100;

    private final int channelId;
    private final OutputStream output;
    private final PacketDispatcher dispatcher;
    private final SessionRegistry sessionRegistry;
    private final int windowSize;
    private final PrivateAccess timeout;
    /**
     * Blocks inside the window that are not yet written out, keyed by block number; a block leaves
     * this map only when advanceWindow queues it.
     */
    private final Map<Integer, SendBlock> pendingBlocks = new HashMap<>();
    /**
     * Completed blocks in block-number order, handed from the visitor methods to the loop in
     * start.
     */
    private final BlockingQueue<SendBlock> readyQueue = new LinkedBlockingQueue<>();
    private final Logger logger;

    private volatile InetSocketAddress remoteAddress;
    private volatile boolean connected;
    private volatile boolean stopped;
    private volatile long bytesSent;
    /**
     * Number of the lowest block not yet queued; every block below it has been queued for writing.
     */
    private volatile int windowStart;
    private volatile IOException error;

    /**
     * Time after which checkTimeout and checkIdle throw; it is set when the loop begins and again
     * on each accepted connect.
     */
    private volatile long deadline;

    private SendListener listener;
    private long blockCount;

    public BlockSender(int channelId,
                       OutputStream output,
                       InetSocketAddress remoteAddress,
                       PacketDispatcher dispatcher,
                       SessionRegistry sessionRegistry,
                       int windowSize,
                       PrivateAccess timeout,
                       boolean connected) {
        this.channelId = channelId;
        Checks.checkNotNull(output);
        this.output = output;
        Checks.checkNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Checks.checkNotNull(dispatcher);
        this.dispatcher = dispatcher;
        Checks.checkNotNull(sessionRegistry);
        this.sessionRegistry = sessionRegistry;
        // A window size of 0 is allowed and still admits the block at windowStart, because
        // isInWindow includes both ends.
        Checks.checkAtLeast(windowSize, 0L, strings[2]);
        this.windowSize = windowSize;
        Checks.checkNotNull(timeout);
        this.timeout = timeout;
        // The flag is stored as the negation of the argument, and runSendLoop skips the handshake
        // whenever this field is true.
        this.connected = !connected;
        logger = Logger.getLogger(strings[1]);
    }

    /**
     * @return the channel id.
     */
    public int getChannelId() {
        return channelId;
    }

    /**
     * Runs the transfer in the calling thread until it is stopped, closed by
     * the peer or fails. The output stream is closed on return.
     *
     * @param listener receives progress updates.
     * @throws IOException if the transfer fails, times out or is closed by the peer.
     */
    public void start(SendListener listener) throws IOException {
        Checks.checkNotNull(listener);
        this.listener = listener;
        // The sender is registered under its channel id only while start runs; the finally block
        // unregisters it.
        sessionRegistry.register(channelId, this);
        try {
            runSendLoop();
            drainQueue();
            throwPendingError();
        } catch (Throwable e) {
            logWarning(e);
            // sendPacket logs and swallows its own errors, so telling the peer about the failure
            // cannot replace the exception that is rethrown here.
            sendPacket(new CloseMessage(channelId));
            throw StreamUtils.wrap(e);
        } finally {
            sessionRegistry.unregister(channelId);
            StreamUtils.closeQuietly(output);
        }
    }

        public void stop() {
            stopped = true;
        }

        public long getBytesSent() {
            return bytesSent;
        }

        public void handleConnect(Message2 message) {
            // Only a message whose host matches the current remote host is accepted; ports are not
            // compared.
            if (!isSameAddress(message)) {
                return;
            }
            connected = true;
            // The port may differ from the one given to the constructor, so later packets go to
            // the address the peer reported.
            remoteAddress = message.localAddress;
            resetDeadline();
            deliver(message);
        }

        public void visit(DataPacket message) {
            SendBlock block = getBlock(message.blockNumber);
            // A block that is already pending takes the data directly; addData returning false
            // leaves consumed false.
            boolean consumed = block != null && block.addData(message.offset, message.data);
            // An unknown block is created only inside the window, so data for blocks already
            // written or too far ahead is dropped.
            if (block == null && isInWindow(message.blockNumber)) {
                block = new SendBlock(message.blockNumber, message.blockSize);
                storeBlock(block);
                consumed = block.addData(message.offset, message.data);
            }
            if (consumed) {
                onBlockSent(block, message.data.length);
            }
            // Runs even when nothing was consumed; it has no effect unless the block at
            // windowStart is complete.
            advanceWindow();
        }

        public void visit(AuthMessage message) {
            SendBlock block = getBlock(message.blockNumber);
            if (block == null) {
                // A block number with no pending entry is either already written, outside the
                // window, or new.
                handleNewBlock(message);
            } else {
                acknowledgeBlock(message, block);
            }
        }

        public void visit(StatusRequestPacket p) {
            sendPacket(new TimestampMessage(channelId, p.timestamp));
        }

        public void visit(EndPacket rq) {
            // The end is confirmed only when every pending block has been queued; otherwise the
            // request is only logged and no reply is sent.
            if (pendingBlocks.isEmpty()) {
                sendPacket(new EndAckPacket(channelId));
                stop();
                return;
            }
            logState();
        }

        public void visit(CloseMessage m) {
            // The loop ends once the queue is empty, and throwPendingError then rethrows this
            // error from start.
            error = new IOException(strings[8]);
        }

    // waits a short time for the next completed block; null if none arrived
    private SendBlock pollBlock() {
        try {
            // Returns null when the wait times out, and also when the thread is interrupted, so
            // the caller then checks the deadline.
            return readyQueue.poll(pollTimeout.amount, pollTimeout.unit);
        } catch (InterruptedException ignored) {
            return null;
        }
    }

    private void sendBlock(SendBlock block) throws IOException {
        // A null block means nothing arrived in time, so this is where an idle transfer times out.
        if (block == null) {
            checkTimeout();
            return;
        }
        block.writeTo(output);
    }

    private void checkTimeout() throws InterruptedIOException {
        if (!Clock.isExpired(deadline)) {
            return;
        }
        throwTimeout();
    }

    private boolean isSameAddress(Message2 message) {
        return remoteAddress.getAddress().equals(message.localAddress.getAddress());
    }

    private void deliver(Message2 message) {
        try {
            message.accept(this);
        } catch (Exception e) {
            logDropped(message);
        }
    }

    // counts received data; reports progress every FLUSH_BLOCKS packets
    // or when the block has become complete
    private void onBlockSent(SendBlock block, int dataLength) {
        blockCount++;
        bytesSent += dataLength;
        // For example, with FLUSH_BLOCKS 100, the 100th and 200th consumed packets report
        // progress, and so does any packet that completes its block.
        if (blockCount % FLUSH_BLOCKS == 0 || block.isComplete()) {
            notifyProgress();
        }
    }

    private void notifyProgress() {
        listener.onProgress(this, bytesSent);
    }

    private void advanceWindow() {
        SendBlock block;
        // Example: windowStart 3, block 3 complete, block 4 complete, block 5 incomplete: blocks 3
        // and 4 are queued in that order and windowStart becomes 5.
        while ((block = pendingBlocks.get(windowStart)) != null) {
            if (!block.isComplete()) {
                break;
            }
            removeBlock(block);
            readyQueue.offer(block);
            windowStart++;
        }
    }

    private SendBlock getBlock(int blockSeq) {
        return pendingBlocks.get(blockSeq);
    }

    private boolean isInWindow(int blockSeq) {
        // Inclusive at both ends: windowStart 10 and windowSize 4 admit blocks 10 to 14.
        return blockSeq >= windowStart && blockSeq <= windowStart + windowSize;
    }

    private void storeBlock(SendBlock block) {
        pendingBlocks.put(block.getNumber(), block);
    }

    private void removeBlock(SendBlock block) {
        pendingBlocks.remove(block.getNumber());
    }

    private void acknowledgeBlock(AuthMessage authMessage, SendBlock block) {
        boolean handled = block.isComplete();
        int blockSeq = block.getNumber();
        // A complete block still in the map lies above an incomplete one, because advanceWindow
        // removes complete blocks starting from windowStart. It is acknowledged if it is within
        // the window's upper bound.
        if (handled && blockSeq <= windowStart + windowSize) {
            sendAck(blockSeq, authMessage.offset);
            return;
        }
        if (!handled) {
            // An incomplete block answers with the list that getMissing returns for it.
            sendBlockData(authMessage, block);
            return;
        }
        logWindow(blockSeq);
    }

    private void handleNewBlock(AuthMessage authMessage) {
        // Numbers below windowStart have already been queued, so they are acknowledged and no new
        // block is created.
        if (authMessage.blockNumber < windowStart) {
            sendAck(authMessage.blockNumber, authMessage.offset);
            return;
        }
        if (!isInWindow(authMessage.blockNumber)) {
            logWindow(authMessage.blockNumber);
            return;
        }
        // Creating the block here lets later data packets for it be accepted even before the first
        // data arrives.
        SendBlock block = new SendBlock(authMessage.blockNumber, authMessage.blockSize);
        storeBlock(block);
        sendBlockData(authMessage, block);
    }

    private void sendAck(int blockSeq, int offset) {
        sendPacket(new AckPacket(channelId, blockSeq, offset));
    }

    private void sendBlockData(AuthMessage authMessage, SendBlock block) {
        int[] data = block.getMissing();
        sendPacket(new BlockDataPacket(channelId, block.getNumber(), authMessage.offset, data));
    }

    private void runSendLoop() throws IOException {
        resetDeadline();
        while (!stopped) {
            // The handshake repeats until a visitor sets connected or stop is called; checkIdle
            // ends it with a timeout once the deadline passes.
            if (connected) {
                return;
            }
            sendPacket(new AckMessage(channelId));
            checkIdle();
        }
    }

    private void drainQueue() throws IOException {
        // Keeps going while the transfer is active. After a stop or a close it still writes every
        // block that is already queued before flushing.
        while (!isFinished() || !readyQueue.isEmpty()) {
            sendBlock(pollBlock());
        }
        output.flush();
    }

    private boolean isFinished() {
        return stopped || error != null;
    }

    private void throwPendingError() throws IOException {
        if (error != null) {
            throw error;
        }
    }

    private void sendPacket(Message2 packet) {
        try {
            // The target is set on each send because handleConnect may replace the remote address.
            packet.remoteAddress = remoteAddress;
            dispatcher.send(packet);
        } catch (Exception ex) {
            logDebug(ex);
        }
    }

    private void resetDeadline() {
        deadline = Clock.deadlineAfter(timeout.toMillis());
    }

    private void checkIdle() throws IOException {
        // Handshake attempts are therefore spaced about one idleTimeout apart, and the deadline is
        // checked only after each pause.
        Clock.sleep(idleTimeout.toMillis());
        if (!Clock.isExpired(deadline)) {
            return;
        }
        throwTimeout();
    }

    private void throwTimeout() throws InterruptedIOException {
        // InterruptedIOException is an IOException, so a timeout in the loop reaches the catch
        // block in start like any other failure.
        throw new InterruptedIOException(strings[6]);
    }

    private void logDropped(Message2 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[3] + message);
        }
    }

    private void logWindow(int blockSeq) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[4], Integer.valueOf(blockSeq), pendingBlocks, Integer.valueOf(windowStart)));
        }
    }

    private void logState() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[0], pendingBlocks, Integer.valueOf(windowStart)));
        }
    }

    private void logDebug(Throwable throwable) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[5], throwable);
        }
    }

    private void logWarning(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[7], throwable);
        }
    }

    /**
     * Nine messages, used by index as log formats, the logger name, the window-size check message
     * and exception texts.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    // strings are stored XOR-masked and unmasked when the class is loaded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // The mask repeats every five characters. For example, index 7 gives 7 % 5 = 2 and mask
        // 27, and XOR with the same mask again gives back the input character.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 54;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
    
}
