package com.elrorio.inet;

import com.elrorio.Preconditions;
import com.elrorio.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.TimeResolution;
import com.elrorio.Clock;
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

public class ReliableConnection implements DataChannel, ChannelPacketListener, ProtocolVisitor, DelayedMessageListener, StateHandler, CommandHandler {

  private static final Time SHORT_WAIT = Time.millis(5);
  private static final Time POLL_TIMEOUT = Time.millis(10);
  private static final int LOG_INTERVAL = 100;

  private final int            id;
  private final OutputStream   output;
  private       boolean        ownsOutput;
  private volatile InetSocketAddress     remoteAddress;
  private final EndpointDispatcher  registry;
  private final OrderedWindowBuffer   blockTable;
  private final BlockingQueue<ChunkBuffer> pending;
  private final Time       timeout;
  private final AtomicLong count;
  private final Logger     logger;

  private volatile boolean closed;
  private volatile boolean connected;
  private volatile IOException failure;

  private volatile long deadline;
  private volatile long position;
  private          ProgressListener2  listener;
  private static final String[] strings = {decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))};

  public ReliableConnection(int tag,
                            OutputStream output,
                            boolean ownsOutput,
                            InetSocketAddress remoteAddress,
                            EndpointDispatcher registry,
                            int windowCapacity,
                            int bufferSize,
                            Time timeout,
                            boolean connected,
                            Logger logger) {
    boolean flag = ControlFlags.flag;
    this.id = tag;

    Preconditions.checkNotNull(output);
    this.output = output;

    this.ownsOutput = ownsOutput;

    Preconditions.checkNotNull(remoteAddress);
    this.remoteAddress = remoteAddress;

    Preconditions.checkNotNull(registry);
    this.registry = registry;

    this.blockTable = new OrderedWindowBuffer(windowCapacity);

    Preconditions.checkNotNull(timeout);
    this.timeout = timeout;

    this.pending = new ArrayBlockingQueue<ChunkBuffer>(bufferSize);

    this.connected = !connected;

    this.count = new AtomicLong();

    Preconditions.checkNotNull(logger);
    this.logger = logger;

    if (flag) {
      Message.flag = !Message.flag;
    }
  }

  @Override
  public int getAvailable() {
    return this.id;
  }

  @Override
  public void send(ProgressListener2 listener) throws IOException {
    Preconditions.checkNotNull(listener);

    this.listener = listener;
    this.count.set(0);

    this.registry.addHandler(this.id, this);

    try {
      sendProbes();
      drainQueue();
      checkError();
    } catch (Throwable t) {
      logWarning(t);
      send(new ReplyMessage(this.id));
      throw StreamUtils.toIOException(t);
    } finally {
      this.registry.removeHandler(this.id);
      closeOutputIfOwned();
    }
  }

  @Override
  public void close() {
    this.closed = true;
  }

  @Override
  public long getPosition() {
    return this.position;
  }

  @Override
  public void handle(ChannelEndpoint ep) {
    logOutgoing(ep);

    if (isFromRemote(ep)) {
      this.connected = true;
      this.remoteAddress = ep.localAddress;

      resetDeadline();
      dispatch(ep);
    }
  }

  @Override
  public void onPacket(ChannelPacket packet) {
    ChunkBuffer blockBuffer = this.blockTable.get(packet.recipient);

    boolean complete = false;
    if (blockBuffer != null) {
      complete = blockBuffer.setChunk(packet.windowSize, packet.payload);
    }
    if (blockBuffer == null || ControlFlags.flag) {
      if (this.blockTable.inWindow(packet.recipient)) {
        blockBuffer = new ChunkBuffer(packet.recipient, packet.packetSize);
        this.blockTable.put(blockBuffer);
        complete = blockBuffer.setChunk(packet.windowSize, packet.payload);
      }
    }

    if (complete) {
      recordBytes(blockBuffer, packet.payload.length);
    }

    this.blockTable.drainTo(pending);
  }

  @Override
  public void visit(RangeOperation request) {
    ChunkBuffer blockBuffer = this.blockTable.get(request.start);

    if (blockBuffer != null) {
      handleRequestWithBlock(request, blockBuffer);
      if (!ControlFlags.flag) {
        return;
      }
    }
    handleNewRequest(request);
  }

  @Override
  public void onEvent(DelayedMessage event) {
    send(new ChannelTimeoutEvent(this.id, event.delay));
  }

  @Override
  public void handle(SizedMessage message) {
    if (this.blockTable.isEmpty() && this.pending.isEmpty()) {
      send(new IntValueMessage(this.id));
      close();
    }
  }

  @Override
  public void dispatch(ReplyMessage message) {
    this.failure = new IOException(strings[2]);
  }

  private void checkTimeout() throws InterruptedIOException {
    if (Clock.isNotEarlier(this.deadline, TimeResolution.NANOS)) {
      throwTimeout();
    }
  }

  private boolean isFromRemote(ChannelEndpoint ep) {
    return this.remoteAddress.getAddress().equals(ep.localAddress.getAddress());
  }

  private void dispatch(ChannelEndpoint ep) {
    try {
      ep.handle(this);
    } catch (Exception e) {
      logFailure(ep);
    }
  }

  private void recordBytes(ChunkBuffer blockBuffer, int size) {
    this.count.incrementAndGet();
    this.position += size;

    if (this.count.get() % LOG_INTERVAL == 0 || blockBuffer.isComplete()) {
      notifyProgress();
    }
  }

  private void notifyProgress() {
    this.listener.onProgress(this, this.position);
  }

  private void handleRequestWithBlock(RangeOperation request, ChunkBuffer blockBuffer) {
    if (blockBuffer.isComplete()) {
      sendAck(blockBuffer.getCapacity(), request.count);
      if (!ControlFlags.flag) {
        return;
      }
    }
    sendBlock(request, blockBuffer);
  }

  private void handleNewRequest(RangeOperation request) {
    if (this.blockTable.hasPendingBefore(request.start)) {
      sendAck(request.start, request.count);
      if (!ControlFlags.flag) {
        return;
      }
    }
    if (this.blockTable.inWindow(request.start)) {
      ChunkBuffer blockBuffer = new ChunkBuffer(request.start, request.limit);
      this.blockTable.put(blockBuffer);
      sendBlock(request, blockBuffer);
    }
  }

  private void sendAck(int irsProbe, int windowScale) {
    send(new SizedPacket(this.id, irsProbe, windowScale));
  }

  private void sendBlock(RangeOperation request, ChunkBuffer blockBuffer) {
    int[] missing = blockBuffer.getMissingIndices();
    send(new ValueRange(this.id, blockBuffer.getCapacity(), request.count, missing));
  }

  private void sendProbes() throws IOException {
    boolean flag = ControlFlags.flag;
    resetDeadline();
    while (!this.closed && !this.connected) {
      send(new TaggedMessage(this.id));
      waitInterval();
      if (flag) {
        break;
      }
    }
  }

  private void drainQueue() throws IOException {
    boolean flag = ControlFlags.flag;
    while (!isClosed() || !this.pending.isEmpty()) {
      writeBlock(pollMessage());
      this.blockTable.drainTo(this.pending);
      if (flag) {
        break;
      }
    }
    this.output.flush();
  }

  private ChunkBuffer pollMessage() {
    try {
      return this.pending.poll(POLL_TIMEOUT.value, POLL_TIMEOUT.unit);
    } catch (InterruptedException ignored) {
      return null;
    }
  }

  private void writeBlock(ChunkBuffer b) throws IOException {
    if (b != null) {
      b.writeTo(this.output);
      if (!ControlFlags.flag) {
        return;
      }
    }
    checkTimeout();
  }

  private boolean isClosed() {
    return this.closed || this.failure != null;
  }

  private void checkError() throws IOException {
    if (this.failure != null) {
      throw this.failure;
    }
  }

  private void send(ChannelEndpoint endpoint) {
    try {
      endpoint.remoteAddress = this.remoteAddress;
      logIncoming(endpoint);
      this.registry.send(endpoint);
    } catch (Exception e) {
      logError(e);
    }
  }

  private void resetDeadline() {
    this.deadline = Clock.plus(this.timeout.toMicros(), TimeResolution.NANOS);
  }

  private void waitInterval() throws IOException {
    Clock.sleep(SHORT_WAIT.toMicros(), TimeResolution.NANOS);

    if (Clock.isNotEarlier(this.deadline, TimeResolution.NANOS)) {
      throwTimeout();
    }
  }

  private void throwTimeout() throws InterruptedIOException {
    throw new InterruptedIOException(strings[4]);
  }

  private void closeOutputIfOwned() {
    if (this.ownsOutput) {
      StreamUtils.closeQuietly(this.output);
    }
  }

  private void logOutgoing(ChannelEndpoint ep) {
    if (this.logger.isLoggable(Level.FINEST)) {
      this.logger.log(Level.FINER, String.format(strings[5], ep.localAddress, ep.remoteAddress, ep));
    }
  }

  private void logIncoming(ChannelEndpoint ep) {
    if (this.logger.isLoggable(Level.FINEST)) {
      this.logger.log(Level.FINER, String.format(strings[0], ep.localAddress, ep.remoteAddress, ep));
    }
  }

  private void logFailure(ChannelEndpoint ep) {
    if (this.logger.isLoggable(Level.FINER)) {
      this.logger.log(Level.FINER, strings[6] + ep);
    }
  }

  private void logError(Throwable t) {
    if (this.logger.isLoggable(Level.FINER)) {
      this.logger.log(Level.FINER, strings[3], t);
    }
  }

  private void logWarning(Throwable t) {
    if (this.logger.isLoggable(Level.WARNING)) {
      this.logger.log(Level.WARNING, strings[1], t);
    }
  }

    // XOR-decodes a string constant.
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int n = chars.length;
        char[] result = chars;

        for (int i = 0; n > i; i++) {
            result[i] = (char) (result[i] ^ switch (i % 5) {
                case 0 -> 74;
                case 1 -> 44;
                case 2 -> 120;
                case 3 -> 1;
                default -> 93;
            });
        }

        return new String(result).intern();
    }
}
