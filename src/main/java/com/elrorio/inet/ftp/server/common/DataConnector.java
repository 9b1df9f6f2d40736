/*
 * Wraps an active or passive socket connector for one FTP data connection and ties its lifetime to
 * the session. A passive connector may take its port from a PortRange. That port is released when
 * the connector closes, either directly or when the session's SessionClosedEvent arrives. After
 * close, the connector unbinds itself from the session's close event.
 */
package com.elrorio.inet.ftp.server.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionClosedEvent;
import com.elrorio.inet.util.PortRange;
import com.elrorio.inet.util.connection.ActiveSocketConnector;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.inet.util.connection.PassiveSocketConnector;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.InetAddress;

public class DataConnector implements Connector, SessionClosedEvent.Handler {

	private final Session session;
	
	private final Connector impl;

	private final PortRange portRange;

	/**
	 * Resolves the address by host name or literal and delegates to the InetAddress overload.
	 */
	public static DataConnector createActive(final Session session,
			final String ipAddress,
			final int port, 
			final Integer connectionTimeout,
			final Integer soTimeout)
	throws IOException {
		return createActive(session,
				InetAddress.getByName(ipAddress), 
				port, connectionTimeout, soTimeout);
	}
	
	/**
	 * Opens outbound connections to the client's address and port, passing the command
	 * connection's local address. No PortRange is attached, so close releases nothing.
	 */
	public static DataConnector createActive(final Session session,
			final InetAddress inetAddress,
			final int port, 
			final Integer connectionTimeout,
			final Integer soTimeout)
	throws IOException {
		return new DataConnector(session,
				new ActiveSocketConnector(
						inetAddress,
						port,
						InetAddress.getByName(session.getConnection().getLocalAddress()),
						0,
						0L,
						connectionTimeout,
						soTimeout), null);
	}

	/**
	 * Without a range the port is 0. With a range, the allocated port is given back if the
	 * connector constructor throws, so a failed bind does not leak it.
	 */
	public static DataConnector createPassive(final Session session,
			final String localAddress,
			final PortRange portRange,
			final Integer timeout,
			final Integer soTimeout)
	throws IOException, PortRange.AllocationException {
		int port = 0;
		if ( portRange != null ) {
			port = portRange.allocatePort();
		}
		
		PassiveSocketConnector connector = null;
		try {
			connector = new PassiveSocketConnector(localAddress, port, timeout, soTimeout);
		} finally {
			if ( connector == null && portRange != null ) {
				portRange.releasePort(port);
			}
		}
		
		return new DataConnector(session,
				connector,
				portRange);
	}

	private DataConnector(final Session session, 
			final Connector impl,
			final PortRange portRange) {
		Assert.notNull(session);
		this.session = session;
		
		Assert.notNull(impl);
		this.impl = impl;

		this.portRange = portRange;
		
		// Binding here means the connector closes when its session closes, even if nobody calls
		// close.
		this.session.bind(SessionClosedEvent.class, this);
	}
	
	public boolean isPassive() {
		return impl instanceof PassiveSocketConnector;
	}


	public String getAddress() {
		return impl.getAddress();
	}

	public int getPort() {
		return impl.getPort();
	}

	public long getTimeout() throws IOException {
		return impl.getTimeout();
	}

	public void setTimeout(long timeout) throws IOException {
		impl.setTimeout(timeout);
	}

	/**
	 * Copies the connector's timeout onto each opened connection.
	 */
	public Connection openConnection() throws IOException {
		Connection connection = impl.openConnection();
		connection.setTimeout(impl.getTimeout());
		return connection;
	}

	/**
	 * Events from other sessions are ignored, so only this connector's own session can close it.
	 */
	public void handle(final SessionClosedEvent event) {
		if ( session != event.getSession() ) {
			return; // ignore
		}
		
		close();
	}

	/**
	 * The port is read before impl.close(), and only that number goes back to the range. Unbinding
	 * afterwards stops a later session close from closing it a second time.
	 */
	public void close() {
		int port = impl.getPort();
		impl.close();
		
		if ( portRange != null ) {
			portRange.releasePort(port);
		}
		
		session.unbind(SessionClosedEvent.class, this);
	}

}
