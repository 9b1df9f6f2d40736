package com.elrorio.inet;

import static com.elrorio.util.Preconditions.checkNotNull;

import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncMessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.datagram.DatagramRawConnection;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * <code>AddressTrackingConnection</code>
 * <p/>
 * Provides peer address tracking for a communication channel.
 *  
 */
public class AddressTrackingConnection implements SyncMessageConnection<ConnectionMessage> {

	/**
	 * Connection this {@code AddressTrackingConnection} is based on.
	 */
	private final SyncMessageConnectionSyncRawBase<ConnectionMessage> rawConnection;
	/**
	 * {@code true} if this connection is closed, {@code false} otherwise.
	 */
	private final AtomicBoolean closedFlag;
	/**
	 * Peer address.
	 */
	private TransportAddress peerAddress;

	/**
	 * Creates new {@code AddressTrackingConnection}.
	 * @param rawConnection connection to decorate
	 */
	public AddressTrackingConnection(SyncMessageConnectionSyncRawBase<ConnectionMessage> rawConnection) {
		checkNotNull(rawConnection);
		this.rawConnection = rawConnection;

		closedFlag = new AtomicBoolean(false);
		peerAddress = this.rawConnection.remoteAddress();
		disconnectPeer();
	}

	@Override
	public long creationTime() {
		return rawConnection.creationTime();
	}

	@Override
	public TransportAddress localAddress() {
		return rawConnection.localAddress();
	}

	@Override
	public TransportAddress remoteAddress() {
		return peerAddress;
	}

	@Override
	public Map<Object, Object> attributes() {
		return rawConnection.attributes();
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
		rawConnection.close();
	}

	@Override
	public ConnectionMessage read() throws Connection.ConnectionException {
		ConnectionMessage message = rawConnection.read();
		if (rawConnection.base() instanceof DatagramRawConnection) {
			DatagramRawConnection raw = (DatagramRawConnection) rawConnection.base();
			peerAddress = new TransportAddress((InetSocketAddress) raw.incomingPacket().getSocketAddress());
		}
		return message;
	}

	@Override
	public void write(ConnectionMessage message) throws Connection.ConnectionException {
		rawConnection.write(message);
	}

	@Override
	public String toString() {
		return rawConnection.toString();
	}

	/**
	 * Connects peer socket to send data only to the peer.
	 * @throws Exception when operation cannot be finished
	 */
	public void connectPeer() throws Exception {
		if (rawConnection.base() instanceof DatagramRawConnection) {
			DatagramRawConnection raw = (DatagramRawConnection) rawConnection.base();
			raw.socket().connect(raw.incomingPacket().getSocketAddress());
			raw.outgoingPacket().setAddress(null);
			raw.remoteAddress(new TransportAddress((InetSocketAddress) raw.incomingPacket().getSocketAddress()));
		}
	}

	/**
	 * Disconnects peer socket to make the socket receive responses from any address.
	 */
	private void disconnectPeer() {
		if (rawConnection.base() instanceof DatagramRawConnection) {
			DatagramRawConnection raw = (DatagramRawConnection) rawConnection.base();
			raw.socket().disconnect();
			raw.outgoingPacket().setSocketAddress(rawConnection.remoteAddress().asSocketAddress());
		}
	}
}
