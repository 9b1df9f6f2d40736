package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncMessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.datagram.DatagramRawConnection;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DatagramAwareConnection implements SyncMessageConnection<Message> {
  private final SyncMessageConnectionSyncRawBase<Message> delegate;
  private final AtomicBoolean closedFlag;
  private TransportAddress remoteAddr;

  public DatagramAwareConnection(SyncMessageConnectionSyncRawBase<Message> delegate) {
    Parameters.assertNotNull(delegate);
    this.delegate = delegate;

    closedFlag = new AtomicBoolean(false);
    remoteAddr = this.delegate.remoteAddress();

    disconnectDatagram();
  }

  //- MessageConnection ----------------------------------------------------------------------

  @Override
  public long creationTime() {
    return delegate.creationTime();
  }

  @Override
  public TransportAddress localAddress() {
    return delegate.localAddress();
  }

  @Override
  public TransportAddress remoteAddress() {
    return remoteAddr;
  }

  @Override
  public Map<Object, Object> attributes() {
    return delegate.attributes();
  }

  @Override
  public boolean closed() {
    return closedFlag.get();
  }

  @Override
  public void close() {
    if (closedFlag.getAndSet(true)) {
      return;
    }
    delegate.close();
  }

  @Override
  public Message read() throws Connection.ConnectionException {
    Message msg = delegate.read();

    if (delegate.base() instanceof DatagramRawConnection) {
      DatagramRawConnection b = (DatagramRawConnection)delegate.base();

      remoteAddr = new TransportAddress((InetSocketAddress)b.incomingPacket().getSocketAddress());
    }

    return msg;
  }

  @Override
  public void write(Message message) throws Connection.ConnectionException {
    delegate.write(message);
  }

  @Override
  public String toString() {
    return delegate.toString();
  }

  public void connectDatagram() throws Exception {
    if (delegate.base() instanceof DatagramRawConnection) {
      DatagramRawConnection b = (DatagramRawConnection)delegate.base();

      b.socket().connect(b.incomingPacket().getSocketAddress()); //a way to set remote address
      b.outgoingPacket().setAddress(null);

      b.remoteAddress(new TransportAddress((InetSocketAddress)b.incomingPacket().getSocketAddress()));
    }
  }

  private void disconnectDatagram() {
    if (delegate.base() instanceof DatagramRawConnection) {
      DatagramRawConnection b = (DatagramRawConnection)delegate.base();

      b.socket().disconnect();
      b.outgoingPacket().setSocketAddress(delegate.remoteAddress().asSocketAddress());
    }
  }
}
