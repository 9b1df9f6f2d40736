package com.elrorio.util.net.connection;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncRawConnectionSyncRawBase implements AsyncRawConnection, Runnable {

  private static final int EOF = -1;

  private final SyncRawConnection base;
  private final ExecutorService executorService;
  private final byte[] buffer;
  private final AtomicBoolean closed;

  private AsyncRawConnection.Listener listener;

  public AsyncRawConnectionSyncRawBase(SyncRawConnection base, ExecutorService executorService, int bufferSize) {
    Parameters.assertNotNull(base);
    this.base = base;
    Parameters.assertNotNull(executorService);
    this.executorService = executorService;
    this.buffer = new byte[bufferSize];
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
  public void start(AsyncRawConnection.Listener listener) throws Connection.ConnectionException {
    Parameters.assertNotNull(listener);
    this.listener = listener;
    executorService.submit(this);
  }

  @Override
  public void write(byte[] buffer, int offset, int len) throws Connection.ConnectionException {
    base.write(buffer, offset, len);
  }

  @Override
  public void write(byte b) throws Connection.ConnectionException {
    base.write(b);
  }

  @Override
  public void flush() throws Connection.ConnectionException {
    base.flush();
  }

  @Override
  public void run() {
    try {
      while (!closed.get()) {
        readNextData();
      }
    }
    catch (Throwable t) {
      processError(t);
    }
  }

  public SyncRawConnection base() {
    return base;
  }

  @Override
  public String toString() {
    return base.toString();
  }
  
  protected void readNextData() throws Exception {
    try {
      int len = base.read(buffer, 0, buffer.length);
      if (len == EOF) {
        listener.onEof(this);
      }
      else {
        listener.onData(this, buffer, 0, len);
      }
    }
    catch (Connection.ReadTimeoutException __) {
      if (!closed.get()) listener.onIdle(this);
    }
    catch (Connection.EOFException __) {
      if (!closed.get()) listener.onEof(this);
    }
  }

  protected void processError(Throwable t) {
    if (!closed.get()) listener.onError(this, t);
  }

}
