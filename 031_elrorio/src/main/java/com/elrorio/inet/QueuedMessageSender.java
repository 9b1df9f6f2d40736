package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Time;
import com.elrorio.TimeSource;
import com.elrorio.TimeUtils;
import com.elrorio.inet.sftp.protocol.messages.Message;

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
     * QueuedMessageSender
     * 按序号缓存收到的数据块，并按顺序写入输出流
     */
    public class QueuedMessageSender implements Receiver, PacketHandler, SignalHandler, EventHandler, CodeVisitor, NoticeHandler {
        
        private static final Time POLL_TIMEOUT = Time.millis(5L);
        private static final Time FLUSH_INTERVAL = Time.millis(10L);
        private static final int BATCH_SIZE = 100;
    
        //ChannelID
        private final int channelId;
        
        //OutputStream，写入数据块的输出流
        private final OutputStream out;
        
        private boolean flushOnClose;
        
        private volatile InetSocketAddress remoteAddress;
        
        private final MessageDispatcher registry;
        
        private final ChunkBufferSet buffer;
        
        private final BlockingQueue<ChunkBuffer> queue;
        
        private final Time timeout;
        
        private final AtomicLong counter;
        
        private final Logger logger;
        
        private volatile boolean ready;
        private volatile boolean closed;
        private volatile IOException failure;
        private volatile long deadline;
        private volatile long bytesWritten;
        
        private ProgressListener listener;
    
        private static final String[] strings = {
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")), };
        
        public QueuedMessageSender(int channelId, OutputStream out, boolean flushOnClose, InetSocketAddress inetSocketAddress, MessageDispatcher registry, int bufferSize, int queueSize, Time timeout, boolean deferred, Logger logger) {
            boolean active = ControlFlags.active;
            this.channelId = channelId;
            ArgumentChecks.notNull(out);
            this.out = out;
            this.flushOnClose = flushOnClose;
            ArgumentChecks.notNull(inetSocketAddress);
            this.remoteAddress = inetSocketAddress;
            ArgumentChecks.notNull(registry);
            this.registry = registry;
            this.buffer = new ChunkBufferSet(bufferSize);
            ArgumentChecks.notNull(timeout);
            this.timeout = timeout;
            this.queue = new ArrayBlockingQueue<ChunkBuffer>(queueSize);
            this.ready = !deferred;
            this.counter = new AtomicLong();
            ArgumentChecks.notNull(logger);
            this.logger = logger;
            if (active) {
                Message.flag = !Message.flag;
            }
        }
    
        @Override
        public int getChannelId() {
            return channelId;
        }
    
        @Override
        public void start(ProgressListener listener) throws IOException {
            ArgumentChecks.notNull(listener);
            this.listener = listener;
            counter.set(0L);
            registry.addHandler(channelId, this);
            try {
                runLoop();
                drainQueue();
                throwIfFailed();
            } catch (Throwable e) {
                logWarning(e);
                send(new MessageHeader(channelId));
                throw IoUtils.toIoException(e);
            } finally {
                registry.removeHandler(channelId);
                closeStream();
            }
        }
    
        @Override
        public void close() {
            closed = true;
        }
    
        @Override
        public long getBytesWritten() {
            return bytesWritten;
        }
    
        @Override
        public void onRequest(SocketEndpoint request) {
            logReceived(request);
            if (sameHost(request)) {
                ready = true;
                remoteAddress = request.localAddress;
                computeDeadline();
                dispatch(request);
            }
        }
    
        @Override
        public void onData(PacketMessage data) {
            ChunkBuffer buffer = this.buffer.find(data.sequence);
            boolean written = false;
            handled: {
                if (buffer != null) {
                    written = buffer.setChunk(data.flags, data.body);
                    if (!ControlFlags.active) {
                        break handled;
                    }
                }
                if (this.buffer.isAbsent(data.sequence)) {
                    buffer = new ChunkBuffer(data.sequence, data.status);
                    this.buffer.add(buffer);
                    written = buffer.setChunk(data.flags, data.body);
                }
            }
            if (written) {
                recordWritten(buffer, data.body.length);
            }
            this.buffer.drainCompleted(queue);
        }
    
        @Override
        public void onChunk(FlowWindow flowWindow) {
            ChunkBuffer buffer = this.buffer.find(flowWindow.initialSize);
            if (buffer != null) {
                forwardChunk(flowWindow, buffer);
                if (!ControlFlags.active) {
                    return;
                }
            }
            routeChunk(flowWindow);
        }
    
        @Override
        public void onPing(TimedEvent ping) {
            send(new ChunkMessage(channelId, ping.delay));
        }
    
        @Override
        public void onEnd(ReplyCode end) {
            if (buffer.isEmpty() && queue.isEmpty()) {
                send(new NumberNode(channelId));
                close();
            }
        }
    
        @Override
        public void onError(MessageHeader error) {
            this.failure = new IOException(strings[3]);
        }
    
        private void checkInterrupted() throws InterruptedIOException {
            if (TimeUtils.isExpired(deadline, TimeSource.DEFAULT)) {
                throwInterrupted();
            }
        }
    
        private boolean sameHost(SocketEndpoint request) {
            return remoteAddress.getAddress().equals(request.localAddress.getAddress());
        }
    
        private void dispatch(SocketEndpoint request) {
            try {
                request.handle(this);
            } catch (Exception e) {
                logDispatchFailure(request);
            }
        }
    
        private void recordWritten(ChunkBuffer buffer, int byteCount) {
            counter.incrementAndGet();
            bytesWritten += byteCount;
            if (counter.get() % 100L == 0L || buffer.isComplete()) {
                notifyListener();
            }
        }
    
        private void notifyListener() {
            listener.update(this, bytesWritten);
        }
    
        private void forwardChunk(FlowWindow flowWindow, ChunkBuffer buffer) {
            if (buffer.isComplete()) {
                sendRange(buffer.getCapacity(), flowWindow.currentSize);
                if (!ControlFlags.active) {
                    return;
                }
            }
            sendBlocks(flowWindow, buffer);
        }
    
        private void routeChunk(FlowWindow flowWindow) {
            if (buffer.isReleased(flowWindow.initialSize)) {
                sendRange(flowWindow.initialSize, flowWindow.currentSize);
                if (!ControlFlags.active) {
                    return;
                }
            }
            if (buffer.isAbsent(flowWindow.initialSize)) {
                ChunkBuffer buffer = new ChunkBuffer(flowWindow.initialSize, flowWindow.maxSize);
                this.buffer.add(buffer);
                sendBlocks(flowWindow, buffer);
            }
        }
    
        private void sendRange(int first, int last) {
            send(new RangeMessage(channelId, first, last));
        }
    
        private void sendBlocks(FlowWindow flowWindow, ChunkBuffer buffer) {
            int[] use = buffer.getMissingIndices();
            send(new ChannelIdList(channelId, buffer.getCapacity(), flowWindow.currentSize, use));
        }
        //等待-监听定时事件
        private void runLoop() throws IOException {
            boolean active = ControlFlags.active;
            computeDeadline();
            while (!closed && !ready) {
                send(new NumberedMessage(channelId));
                checkDeadline();
                if (active) {
                    break;
                }
            }
        }
        //轮询待写入的数据块
        private void drainQueue() throws IOException {
            boolean active = ControlFlags.active;
            while (!isFinished() || !queue.isEmpty()) {
                writeBlock(pollQueue());
                buffer.drainCompleted(queue);
                if (active) {
                    break;
                }
            }
            out.flush();
        }
    
        private ChunkBuffer pollQueue() {
            try {
                return queue.poll(FLUSH_INTERVAL.value, FLUSH_INTERVAL.unit);
            } catch (InterruptedException e) {
                return null;
            }
        }
    
        private void writeBlock(ChunkBuffer buffer) throws IOException {
            if (buffer != null) {
                buffer.writeTo(out);
                if (!ControlFlags.active) {
                    return;
                }
            }
            checkInterrupted();
        }
    
        private boolean isFinished() {
            return closed || failure != null;
        }
    
        private void throwIfFailed() throws IOException {
            if (failure != null) {
                throw failure;
            }
        }

        private void send(SocketEndpoint inet) {
            try {
                inet.remoteAddress = remoteAddress;
                logSent(inet);
                registry.send(inet);
            } catch (Exception e) {
                logError(e);
            }
        }
        //超时时间计算
        private void computeDeadline() {
            deadline = TimeUtils.deadlineAfter(timeout.toMicros(), TimeSource.DEFAULT);
        }
        //等待一段时间后检测超时
        private void checkDeadline() throws IOException {
            TimeUtils.sleep(POLL_TIMEOUT.toMicros(), TimeSource.DEFAULT);
            if (TimeUtils.isExpired(deadline, TimeSource.DEFAULT)) {
                throwInterrupted();
            }
        }
    
        private void throwInterrupted() throws InterruptedIOException {
            throw new InterruptedIOException(strings[2]);
        }
    
        private void closeStream() {
            if (flushOnClose) {
                IoUtils.closeQuietly(out);
            }
        }
    
        private void logReceived(SocketEndpoint inet) {
            if (logger.isLoggable(Level.FINEST)) {
                logger.log(Level.FINER, String.format(strings[6], inet.localAddress, inet.remoteAddress, inet));
            }
        }
    
        private void logSent(SocketEndpoint inet) {
            if (logger.isLoggable(Level.FINEST)) {
                logger.log(Level.FINER, String.format(strings[5], inet.localAddress, inet.remoteAddress, inet));
            }
        }
    
        private void logDispatchFailure(SocketEndpoint inet) {
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, strings[1] + inet);
            }
        }
    
        private void logError(Throwable e) {
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, strings[4], e);
            }
        }
    
        private void logWarning(Throwable e) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, strings[0], e);
            }
        }
        
        //解密字节码转换
        private static char[] decodeChars(String string) {
            char[] stringChars = string.toCharArray();
            if (stringChars.length < 2) {
                stringChars[0] ^= 53;
            }
            return stringChars;
        }
        
        //字节码为String
        private static String decodeString(char[] stringChars) {
            for (int i = 0, length = stringChars.length; i < length; i++) {
                switch (i % 5) {
                    case 0: {
                        stringChars[i] = (char) (stringChars[i] ^ 'b');
                        break;
                    }
                    case 1: {
                        stringChars[i] = (char) (stringChars[i] ^ 'F');
                        break;
                    }
                    case 2: {
                        stringChars[i] = (char) (stringChars[i] ^ '{');
                        break;
                    }
                    case 3: {
                        stringChars[i] = (char) (stringChars[i] ^ 'a');
                        break;
                    }
                    default: {
                        stringChars[i] = (char) (stringChars[i] ^ '5');
                    }
                }
            }
            return new String(stringChars).intern();
        }
    }
