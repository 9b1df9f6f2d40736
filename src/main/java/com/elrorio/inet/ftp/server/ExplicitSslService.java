package com.elrorio.inet.ftp.server;

import com.elrorio.inet.ftp.common.CommandAssembler;
import com.elrorio.inet.ftp.common.commands.AuthCommand;
import com.elrorio.inet.protocol.ConnectionPermissionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.StartProtocolRequest;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SocketConnection;

import java.util.logging.Level;

/**
 * FTP/SSL secure servers.
 */
public class ExplicitSslService extends ImplicitSslService implements AuthCommand.Handler {
	protected static final String PROTECTION_BUFFER_SIZE_KEY = "data.protection.buffer";
	protected static final String DATA_PROTECTION_KEY = "data.protection";
	/**
	 * Shares its key string with DATA_PROTECTION_KEY.
	 */
	protected static final String USE_CLIENT_MODE_KEY = "data.protection";
	protected static final CommandAssembler AUTH_ASSEMBLER = new AuthCommand.Assembler();

	/**
	 * Creates Explicit SSL service.
	 * @param importer provider for SSL information.
	 */
	public ExplicitSslService(Importer importer) {
		super(importer);
	}

	/**
	 * Handles StartProtocolRequest requests. The connection is left unprotected until an AUTH command.
	 * @param e request to handle.
	 */
	public void handle(StartProtocolRequest e) {
		Session session = e.getSession();
		try {
			// The connection stays plain here; protection starts only after a successful AUTH.
			checkConnectionPermission(session);
			session.getConnection().setTimeout(connectionTimeout);
			sendWelcome(session);
		} catch (ConnectionPermissionRequest.TooManyConnectionsException ex) {
			sendReply(session, 421, getMessage(session, "421.too_many_connections"));
			session.close();
		} catch (ConnectionPermissionRequest.ConnectionNotAllowedException ex) {
			sendReply(session, 421, getMessage(session, "421.connection_not_allowed"));
			session.close();
		} catch (Throwable t) {
			// Any other failure gets a bare 421 and the session is closed.
			logger.log(Level.INFO, "Error starting FTP session.", t);
			sendReply(session, 421);
			session.close();
		} finally {
			// The request is marked handled even when the session was closed.
			e.setHandled();
		}
	}

	/**
	 * Handles AuthCommand commands.
	 * @param c command to handle.
	 */
	public void handle(AuthCommand c) {
		Session session = c.getSession();
		String mechanism = c.getMechanism();
		Connection connection = session.getConnection();
		// Only a plain socket connection may be upgraded, and only for SSL or TLS in any case;
		// everything else gets 534.
		if (connection instanceof SocketConnection && ("SSL".equalsIgnoreCase(mechanism) || "TLS".equalsIgnoreCase(mechanism))) {
			// Logging out first forces a fresh login over the protected connection. The 234 goes
			// out in clear before the handshake.
			logout(session);
			sendReply(session, 234);
			try {
				session.setConnection(protectConnection(session, connection, false, needClientAuth, false));
			} catch (Throwable e) {
				// A failed handshake leaves no usable channel, so the session is closed after 421.
				sendReply(session, 421);
				session.close();
			} finally {
				c.setHandled();
			}
		} else {
			sendReply(session, 534);
			c.setHandled();
		}
	}

	/**
	 * Binds commands assemblers to given session.
	 * @param session session to bind command assemblers to.
	 */
	protected void bindCommandAssemblers(Session session) {
		super.bindCommandAssemblers(session);
		bindCommandAssemblers(session, new CommandAssembler[] {AUTH_ASSEMBLER});
	}

	/**
	 * Binds events to given session.
	 * @param session session to bind events to.
	 */
	protected void bindSessionEvents(Session session) {
		super.bindSessionEvents(session);
		// The AuthCommand class is looked up by name on first bind and cached in a static field.
		session.bind(authCommandClass == null ? (authCommandClass = classForName("com.elrorio.inet.ftp.common.commands.AuthCommand")) : authCommandClass, this);
	}

	private static Class authCommandClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			// ClassNotFoundException is rethrown as an error with the original exception kept as
			// its cause.
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(ex);
		}
	}
}
