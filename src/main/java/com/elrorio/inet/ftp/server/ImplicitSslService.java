/*
 * Runs an FTP service whose command channel is encrypted from the first byte: when a session
 * starts, the permission check runs, then the socket is wrapped in TLS and the handshake completes
 * before the welcome is sent. The CCC, PBSZ, PROT and SSCN handlers change per-session options
 * that createDataTransfer later reads when it opens each data connection. PROT P decides whether
 * the data socket is wrapped at all, and SSCN ON decides whether that wrap uses client-mode TLS.
 * Every TLS wrap goes through protectConnection, which gets a fresh socket factory and trusted
 * certificates per call.
 */
package com.elrorio.inet.ftp.server;

import com.elrorio.inet.ftp.common.CommandAssembler;
import com.elrorio.inet.ftp.common.TransferStrategy;
import com.elrorio.inet.ftp.common.commands.CccCommand;
import com.elrorio.inet.ftp.common.commands.PbszCommand;
import com.elrorio.inet.ftp.common.commands.ProtCommand;
import com.elrorio.inet.ftp.common.commands.SscnCommand;
import com.elrorio.inet.ftp.server.common.DataConnector;
import com.elrorio.inet.ftp.server.common.DataTransfer;
import com.elrorio.inet.ftp.server.common.GetDataConnectorRequest;
import com.elrorio.inet.ftp.server.common.GetDataTransferRequest;
import com.elrorio.inet.ftp.server.common.GetTransferStrategyRequest;
import com.elrorio.inet.protocol.ConnectionPermissionRequest;
import com.elrorio.inet.protocol.GetTrustedCredentialsRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.StartProtocolRequest;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.util.ssl.SSLContextTools;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.BinaryCriterion;
import com.elrorio.util.collections.Intersection;
import com.elrorio.util.event.HandleException;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.List;
import java.util.logging.Level;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class ImplicitSslService extends RegularService implements CccCommand.Handler,
		PbszCommand.Handler,
		ProtCommand.Handler,
		SscnCommand.Handler {

	/**
	 * Session option set by PBSZ, holding the accepted buffer size as a Long.
	 */
	protected static final String PROTECTION_BUFFER_SIZE_KEY = "data.protection.buffer";
	/**
	 * Session option whose presence alone means SSCN ON; createDataTransfer checks it for null,
	 * not for its value.
	 */
	protected static final String USE_CLIENT_MODE_KEY = "ssl.mode.client";

	/**
	 * Extra command parsers added to each session's message channel by bindCommandAssemblers,
	 * after the superclass's own.
	 */
	protected static final CommandAssembler[] ADDITIONAL_ASSEMBLERS = {
			new CccCommand.Assembler(),
			new PbszCommand.Assembler(),
			new ProtCommand.Assembler(),
			new SscnCommand.Assembler(),
	};
	
	/**
	 * Server private key and certificate chain, reused in every SSL context built by
	 * getSSLSocketFactory.
	 */
	protected final PrivateKey key;
	protected final Certificate[] certificates;
	/**
	 * Passed to setShutdownSSL: shutdownSsl when CCC drops TLS on the command channel,
	 * shutdownDataSsl for each protected data connection.
	 */
	protected final boolean shutdownSsl;
	protected final boolean shutdownDataSsl;
	/**
	 * Client-certificate requirement: needClientAuth for the command channel,
	 * needClientAuthDataChannel for data channels.
	 */
	protected final boolean needClientAuth;
	protected final boolean needClientAuthDataChannel;
	/**
	 * Requested suites; setCipherSuites enables only those the socket also supports.
	 */
	protected final String[] cipherSuites;
	
	/**
	 * Fails through Assert when the key or certificates are missing, or when no cipher suite is
	 * configured.
	 */
	public ImplicitSslService(final ImplicitSslService.Importer importer) {
		super(importer);
		
		this.key = importer.getKey();
		Assert.notNull(key);

		this.certificates = importer.getCertificates();
		Assert.notNull(certificates);
		
		this.shutdownSsl = importer.getShutdownSsl();
		this.shutdownDataSsl = importer.getShutdownDataSsl();
		this.needClientAuth = importer.getNeedClientAuth();
		this.needClientAuthDataChannel = importer.getNeedClientAuthForDataChannel();
		
		this.cipherSuites = importer.getCipherSuites();
		Assert.greaterOrEqual(cipherSuites.length, 1L, "bad cipher suites");
	}

	/**
	 * The handshake runs before the welcome, so a client that does not speak TLS never receives a
	 * readable greeting. Every failure ends in a 421 reply and a closed session. The finally block
	 * marks the request handled on every path.
	 */
	public void handle(final StartProtocolRequest request) {
		Session session = request.getSession();

		try {
			checkConnectionPermission(session);

			// Server mode, client auth as configured, and no SSL shutdown on a later close of this
			// wrapper.
			session.setConnection(protectConnection(session,
					session.getConnection(),
					false,
					needClientAuth,
					false));
			// The timeout is applied to the new SSL connection, because it replaced the one the
			// session held before.
			session.getConnection().setTimeout(connectionTimeout);

			sendWelcome(session);
		} catch (ConnectionPermissionRequest.TooManyConnectionsException e) {
			sendReply(session, 421, getMessage(session, "421.too_many_connections"));
			session.close();
		} catch (ConnectionPermissionRequest.ConnectionNotAllowedException e) {
			sendReply(session, 421, getMessage(session, "421.connection_not_allowed"));
			session.close();			
		} catch (Throwable e) {
			logger.log(Level.INFO, "Error starting FTP session.", e);
			sendReply(session, 421);
			session.close();						
		} finally {
			request.setHandled();
		}
	}

	/**
	 * Only a TLS command channel can be downgraded; a plain one gets 534.
	 */
	public void handle(final CccCommand command) {
		Session session = command.getSession();
		Connection connection = session.getConnection();
		
		if ( connection instanceof SSLSocketConnection ) {
			// The 200 is sent while the channel is still encrypted, so the client reads it before
			// the switch. The plain socket connection is installed on the session before the SSL
			// wrapper is closed.
			sendReply(session, 200);
			
			SSLSocketConnection sslConnection = (SSLSocketConnection) connection;
			sslConnection.setShutdownSSL(shutdownSsl);
			session.setConnection(sslConnection.toSocketConnection());
			sslConnection.close();
		} else {
			sendReply(session, 534);
		}
		
		command.setHandled();
	}

	/**
	 * Only a size of 0 is stored and answered with a plain 200. Any other size, for example 4096,
	 * is not stored, and the reply carries "PBSZ=0" instead.
	 */
	public void handle(final PbszCommand command) {
		Session session = command.getSession();
		
		int size = command.getSize();
		if ( size == 0 ) {
			session.setOption(PROTECTION_BUFFER_SIZE_KEY, new Long(size));
			
			sendReply(session, 200);
		} else {
			sendReply(session, 200, "\"PBSZ=0\"");
		}

		command.setHandled();
	}

	/**
	 * Level letters are compared ignoring case. P turns data protection on and C removes it; any
	 * other letter gets 536 and leaves the option unchanged.
	 */
	public void handle(final ProtCommand command) {
		Session session = command.getSession();
		String level = command.getLevel();
		
		if ( "P".equalsIgnoreCase(level) ) {
			session.setOption(DATA_PROTECTION, Boolean.TRUE);
			sendReply(session, 200);
		} else if ( "C".equalsIgnoreCase(level) ) {
			session.removeOption(DATA_PROTECTION);
			sendReply(session, 200);			
		} else {
			sendReply(session, 536);
		}
		
		command.setHandled();
	}

	/**
	 * ON and OFF set or clear the option. Any other parameter, including none, only reports the
	 * current method.
	 */
	public void handle(final SscnCommand command) {
		Session session = command.getSession();
		String parameter = command.getParameter();
		
		if ( "ON".equalsIgnoreCase(parameter) ) {
			session.setOption(USE_CLIENT_MODE_KEY, Boolean.TRUE);
			sendReply(session, 200, "SSCN:CLIENT METHOD");
		} else if ( "OFF".equalsIgnoreCase(parameter) ) {
			session.removeOption(USE_CLIENT_MODE_KEY);
			sendReply(session, 200, "SSCN:SERVER METHOD");
		} else {
			sendReply(session, 200, session.getOption(USE_CLIENT_MODE_KEY)!=null ?
					"SSCN:CLIENT METHOD" : "SSCN:SERVER METHOD");
		}

		command.setHandled();
	}

	protected void bindCommandAssemblers(final Session session) {
		super.bindCommandAssemblers(session);
		bindCommandAssemblers(session, ADDITIONAL_ASSEMBLERS);
	}
	
	protected void bindSessionEvents(final Session session) {
		super.bindSessionEvents(session);

		session.bind(CccCommand.class, this);
		session.bind(PbszCommand.class, this);
		session.bind(ProtCommand.class, this);
		session.bind(SscnCommand.class, this);
	}

	/**
	 * Wraps an existing plain SocketConnection; any other Connection type fails the cast. The
	 * wrapper owns the underlying socket. Because the handshake starts here, TLS failures surface
	 * as exceptions from this call rather than on the first read.
	 */
	protected Connection protectConnection(final Session session,
			final Connection connection,
			final boolean useClientMode,
			final boolean requireClientAuth,
			final boolean shutdownSsl)
	throws IOException, HandleException {
		
		SSLSocketConnection newConnection;
		newConnection = new SSLSocketConnection(
				(SocketConnection) connection,
				getSSLSocketFactory(session));
		newConnection.setOwner(true);
		newConnection.getSocket().setUseClientMode(useClientMode);
		newConnection.getSocket().setNeedClientAuth(requireClientAuth);
		setCipherSuites(newConnection.getSocket());
		newConnection.setShutdownSSL(shutdownSsl);
		newConnection.getSocket().startHandshake();
		
		return newConnection;		
	}

	/**
	 * Suites are matched ignoring case. For example, if the socket supports A and B and the
	 * configuration asks for b and C, only B is enabled.
	 */
	protected void setCipherSuites(SSLSocket socket) {
		// enable only the configured cipher suites that the socket supports
		String[] supportedSuites = socket.getSupportedCipherSuites();
	
		Intersection intersection = new Intersection(new BinaryCriterion() {
			public boolean accepts(Object supported, Object requested) {
				return supported.toString().equalsIgnoreCase(requested.toString());
			}
		});	
		List suites = intersection.find(supportedSuites, cipherSuites);
		
		socket.setEnabledCipherSuites((String[])suites.toArray(
				new String[suites.size()]));
	}

	/**
	 * The 150 reply goes out before the data socket is opened; in passive mode it carries the port
	 * the client must connect to. Any failure closes a connection that was already opened, sends
	 * 425 and returns null. On success the transfer is stored under DATA_TRANSFER for
	 * waitForTransferCompleted.
	 */
	protected DataTransfer createDataTransfer(final GetDataTransferRequest request) {
		Session context = (Session) request.getContext();
		
		Connection connection = null;
		try {
			GetDataConnectorRequest req = new GetDataConnectorRequest(context);
			DataConnector connector = req.fire().getConnector();

			if ( connector.isPassive() ) {
				sendReply(context, 150, Integer.toString(connector.getPort()));
			} else {
				sendReply(context, 150);
			}

			connection = connector.openConnection();
			checkDataConnectionPermission(context, connection, connector.isPassive());

			// The wrap happens only when PROT P is active. Client-mode TLS is used only when SSCN
			// is ON and the transfer is not a listing.
			if ( context.getOption(DATA_PROTECTION) != null ) {
				connection = protectConnection(context,
						connection, 
						context.getOption(USE_CLIENT_MODE_KEY) != null && !request.isForListing(),
						needClientAuthDataChannel,
						shutdownDataSsl);
			}
			
			GetTransferStrategyRequest getStrategyRequest = new GetTransferStrategyRequest(context);
			TransferStrategy strategy = getStrategyRequest.fire().getStrategy();
			DataTransfer transfer = new DataTransfer(context, connection, strategy);
			context.setOption(DATA_TRANSFER, transfer);
			
			return transfer;
		} catch (Throwable e) {
			if ( connection != null ) {
				connection.close();
			}
			
			sendReply(context, 425);
			return null;
		}
	}

	protected void closeSession(final Session session) {
		// close the command connection without an SSL shutdown
		Connection connection = session.getConnection();
		if ( connection instanceof SSLSocketConnection ) {
			((SSLSocketConnection)connection).setOwner(true);
			((SSLSocketConnection)connection).setShutdownSSL(false);
		}
		
		super.closeSession(session);
	}

	/**
	 * Trusted certificates are requested from the session's handlers on every call. Any failure
	 * while building the TLS context is replaced by a RuntimeException with a fixed message.
	 */
	protected SSLSocketFactory getSSLSocketFactory(final Session session) throws HandleException {
		GetTrustedCredentialsRequest request = new GetTrustedCredentialsRequest(session);
		Certificate[] trustedCertificates = request.fire().getCertificates();
		
		try {
			SSLContext context = SSLContextTools.create(
					"TLS",
					key,
					certificates,
					trustedCertificates,
					"");
			
			return context.getSocketFactory();
		} catch (Throwable e) {
			throw new RuntimeException("Cannot create SSL context.");
		}
	}

	/**
	 * Supplies the key material and TLS switches read once by the constructor.
	 */
	public interface Importer extends RegularService.Importer {

		PrivateKey getKey();

		Certificate[] getCertificates();

		boolean getShutdownSsl();
		
		boolean getShutdownDataSsl();

		boolean getNeedClientAuth();
		
		boolean getNeedClientAuthForDataChannel();
		
		String[] getCipherSuites();
	}

}
