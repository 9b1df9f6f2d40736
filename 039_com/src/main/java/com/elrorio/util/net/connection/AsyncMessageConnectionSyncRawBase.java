package com.elrorio.util.net.connection;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.TransportAddress;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncMessageConnectionSyncRawBase<M> implements AsyncMessageConnection<M>, MessageCodecConnection<M>, Runnable {

  private final SyncMessageConnectionSyncRawBase<M> base;
  private final ExecutorService executorService;
  private final AtomicBoolean closed;
  private AsyncMessageConnection.Listener<M> listener;

  public AsyncMessageConnectionSyncRawBase(SyncRawConnection base, DataCodec<M> messageCodec, ExecutorService executorService) {
    this(new SyncMessageConnectionSyncRawBase<M>(base, messageCodec), executorService);
  }

  public AsyncMessageConnectionSyncRawBase(SyncMessageConnectionSyncRawBase<M> base, ExecutorService executorService) {
    Parameters.assertNotNull(base);
    this.base = base;
    Parameters.assertNotNull(executorService);
    this.executorService = executorService;
    closed = new AtomicBoolean(false);
  }

  @Override
  public long creationTime() {
    return base.creationTime();
  }

  @Override
  public TransportAddress localAddress() {
    return base.localAddress();
  }

  @Override
  public TransportAddress remoteAddress() {
    return base.remoteAddress();
  }

  @Override
  public Map<Object, Object> attributes() {
    return base.attributes();
  }

  @Override
  public boolean closed() {
    return closed.get();
  }

  @Override
  public void close() {
    if (closed.getAndSet(true)) return;
    base.close();
    if (listener != null) listener.onClosed(this);
  }

  @Override
  public void start(AsyncMessageConnection.Listener<M> listener) throws Connection.ConnectionException {
    Parameters.assertNotNull(listener);
    this.listener = listener;
    executorService.submit(this);
  }

  @Override
  public void write(M message) throws Connection.ConnectionException {
    base.write(message);
  }

  @Override
  public void run() {
    try {
      while (!closed.get()) {
        readNextMessage();
      }
    }
    catch (Throwable t) {
      processError(t);
    }
  }

  public SyncRawConnection base() {
    return base.base();
  }

  @Override
  public DataCodec<M> messageCodec() {
    return base.messageCodec();
  }

  @Override
  public void messageCodec(DataCodec<M> messageCodec) {
    base.messageCodec(messageCodec);
  }

  @Override
  public String toString() {
    return base.toString();
  }

  private void readNextMessage() throws Exception {
    try {
      M message = base.read();
      listener.onMessage(this, message);
    }
    catch (Connection.ReadTimeoutException __) {
      if (!closed.get()) listener.onIdle(this);
    }
    catch (Connection.EOFException __) {
      if (!closed.get()) listener.onEof(this);
    }
  }

  private void processError(Throwable t) {
    if (!closed.get()) listener.onError(this, t);
  }

}
