package com.elrorio.inet;

import static com.elrorio.util.TimeScale.MICROSECONDS;

import com.elrorio.Duration;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Runtime2;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ChannelSender implements TransferSession, FragmentMessageHandler, MessageVisitor3, EventHandler, ResponseHandler, AbortHandler {
    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(5);
    private static final Duration POLL_TIMEOUT = Duration.ofSeconds(10);
    private static final int DEFAULT_WINDOW = 100;

    private final int id;
    private final java.io.OutputStream output;
    private final MessageRouter listener;
    private final BlockWindow window;
    private final BlockingQueue<DataBlock> queue;
    private final Duration sendTimeout;
    private final AtomicLong bytesSent;
    private final java.util.logging.Logger logger;

    private volatile InetSocketAddress address;
    private volatile boolean sendingDisabled;
    private volatile boolean stopRequested;
    private volatile IOException failure;
    private volatile long deadline;
    private volatile long totalBytes;
    private ProgressListener progressListener;

    public ChannelSender(int id, java.io.OutputStream output, InetSocketAddress address, MessageRouter listener, int windowSize, int queueCapacity, Duration sendTimeout, boolean waiting) {
        this.id = id;
        Preconditions.checkNotNull(output);
        this.output = output;
        Preconditions.checkNotNull(address);
        this.address = address;
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        this.window = new BlockWindow(windowSize);
        Preconditions.checkNotNull(sendTimeout);
        this.sendTimeout = sendTimeout;
        this.queue = new ArrayBlockingQueue<DataBlock>(queueCapacity);
        this.sendingDisabled = !waiting;
        this.bytesSent = new AtomicLong();
        this.logger = Logger.getLogger(strings[1]);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void run(ProgressListener progressListener) throws IOException {
        Preconditions.checkNotNull(progressListener);
        this.progressListener = progressListener;
        bytesSent.set(0);
        listener.register(id, this);
        try {
            keepAliveLoop();
            drainQueue();
            throwIfFailed();
        } catch (Throwable throwable) {
            logError(throwable);
            send(new AbortMessage(id));
            throw IoUtils.wrap(throwable);
        } finally {
            listener.unregister(id);
            IoUtils.closeQuietly(output);
        }
    }

    @Override
    public void stop() {
        stopRequested = true;
    }

    @Override
    public long getTotalBytes() {
        return totalBytes;
    }

    @Override
    public void handle(IntMessage message) {
        if (isSameAddress(message)) {
            sendingDisabled = true;
            address = message.source;
            resetDeadline();
            dispatch(message);
        }
    }

    @Override
    public void handle(BoundingBox box) {
        DataBlock packet = window.get(box.blockId);
        if (packet != null) {
            handleKnown(box, packet);
        } else {
            handleNew(box);
        }
    }

    @Override
    public void handle(Event event) {
        send(new EventReply(id, event.token));
    }

    @Override
    public void handle(ResponseMessage responseMessage) {
        if (window.isEmpty() && queue.isEmpty()) {
            send(new CompleteMessage(id));
            stop();
        }
    }

    @Override
    public void handle(FragmentMessage fragment) {
        boolean contains = false;
        DataBlock packet = window.get(fragment.blockId);
        if (packet != null) {
            contains = packet.addFragment(fragment.index, fragment.data);
        } else if (window.canAccept(fragment.blockId)) {
            packet = new DataBlock(fragment.blockId, fragment.fragmentCount);
            window.add(packet);
            contains = packet.addFragment(fragment.index, fragment.data);
        }
        if (contains) {
            accountBytes(packet, fragment.data.length);
        }
        window.flushCompleted(queue);
    }

    @Override
    public void handle(AbortMessage abort) {
        failure = new IOException(strings[2]);
    }

    private void checkTimeout() throws InterruptedIOException {
        if (Runtime2.isPast(deadline, MICROSECONDS)) {
            throwInterrupted();
        }
    }

    private boolean isSameAddress(IntMessage message) {
        return address.getAddress().equals(message.source.getAddress());
    }

    private void dispatch(IntMessage message) {
        try {
            message.accept(this);
        } catch (Exception e) {
            logDiscarded(message);
        }
    }

    private void accountBytes(DataBlock packet, int length) {
        bytesSent.incrementAndGet();
        totalBytes += length;
        if (bytesSent.get() % 100 == 0 || packet.isComplete()) {
            notifyProgress();
        }
    }

    private void notifyProgress() {
        progressListener.onProgress(this, totalBytes);
    }

    private void handleKnown(BoundingBox box, DataBlock packet) {
        if (packet.isComplete()) {
            sendRange(packet.getId(), box.sequence);
        } else {
            sendFrame(box, packet);
        }
    }

    private void handleNew(BoundingBox box) {
        if (window.isDone(box.blockId)) {
            sendRange(box.blockId, box.sequence);
        } else if (window.canAccept(box.blockId)) {
            DataBlock packet = new DataBlock(box.blockId, box.fragmentCount);
            window.add(packet);
            sendFrame(box, packet);
        }
    }

    private void sendRange(int begin, int end) {
        send(new BlockCompleteMessage(id, begin, end));
    }

    private void sendFrame(BoundingBox box, DataBlock packet) {
        int[] available = packet.getMissing();
        send(new MissingFragmentsMessage(id, packet.getId(), box.sequence, available));
    }

    private void keepAliveLoop() throws IOException {
        resetDeadline();
        while (!stopRequested && !sendingDisabled) {
            send(new KeepAliveMessage(id));
            pauseAndCheck();
        }
    }

    private void drainQueue() throws IOException {
        while (!isFinished() || !queue.isEmpty()) {
            writePacket(pollNext());
            window.flushCompleted(queue);
        }
        output.flush();
    }

    private DataBlock pollNext() {
        try {
            return queue.poll(POLL_TIMEOUT.amount, POLL_TIMEOUT.unit);
        } catch (InterruptedException e) {
            return null;
        }
    }

    private void writePacket(DataBlock packet) throws IOException {
        if (packet != null) {
            packet.writeTo(output);
        } else {
            checkTimeout();
        }
    }

    private boolean isFinished() {
        return stopRequested || failure != null;
    }

    private void throwIfFailed() throws IOException {
        if (failure != null) {
            throw failure;
        }
    }

    private void send(IntMessage message) {
        try {
            message.destination = address;
            listener.send(message);
        } catch (Exception e) {
            logSendError(e);
        }
    }

    private void resetDeadline() {
        deadline = Runtime2.deadlineAfter(sendTimeout.toMicros(), MICROSECONDS);
    }

    private void pauseAndCheck() throws IOException {
        Runtime2.sleep(CONNECT_TIMEOUT.toMicros(), MICROSECONDS);
        if (Runtime2.isPast(deadline, MICROSECONDS)) {
            throwInterrupted();
        }
    }

    private void throwInterrupted() throws InterruptedIOException {
        InterruptedIOException exception = new InterruptedIOException(strings[4]);
        throw exception;
    }

    private void logDiscarded(IntMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[5] + message);
        }
    }

    private void logSendError(Throwable e) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[3], e);
        }
    }

    private void logError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0], error);
        }
    }

    private static final String[] strings;

    static {
        strings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    // String literals are stored XOR-encoded with a five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
