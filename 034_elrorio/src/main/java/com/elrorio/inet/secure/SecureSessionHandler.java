package com.elrorio.inet.secure;

import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.AttributeRequest;
import com.elrorio.inet.CertificateEvent;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.ConnectorFactory;
import com.elrorio.inet.ExecRequestCodec;
import com.elrorio.inet.HandlerChain;
import com.elrorio.inet.IntParamEvent;
import com.elrorio.inet.IpAccessDeniedException;
import com.elrorio.inet.ListingEventHandler;
import com.elrorio.inet.ResponseHandler;
import com.elrorio.inet.ResultEvent;
import com.elrorio.inet.ResultEvent2;
import com.elrorio.inet.SecureFeatureCodec;
import com.elrorio.inet.Session;
import com.elrorio.inet.StatisticsListener;
import com.elrorio.inet.StreamCopyTask;
import com.elrorio.inet.StringMessage;
import com.elrorio.inet.StringMessageCodec;
import com.elrorio.inet.TextEvent;
import com.elrorio.inet.TextEventHandler;
import com.elrorio.inet.TextPayloadFormat;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.ArrayIterator;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.net.ssl.SSLContextTools;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Base class for secure command handlers
 */
public class SecureSessionHandler extends CommandHandler implements ResponseHandler, StatisticsListener, ListingEventHandler, TextEventHandler {

	//~ Static fields/initializers ---------------------------------------------------------------------------------------------------------

	/**
	 * Attribute name for protection buffer size parameter
	 */
	protected static final String protectionBufferSizeKey = decodeString(decodeChars(""));

	/**
	 * Attribute name for the client mode flag of secure data connections
	 */
	protected static final String dataProtectedKey = decodeString(decodeChars(""));

	private static final String[] messages = new String[]
	        {
	                decodeString(decodeChars("")),
	                decodeString(decodeChars("")),
	                decodeString(decodeChars("")),
	                decodeString(decodeChars("")),
	                decodeString(decodeChars("")),
	                decodeString(decodeChars("")),
	                decodeString(decodeChars("")),
	                decodeString(decodeChars("")),
	                decodeString(decodeChars("")),
	                decodeString(decodeChars("")),
	                decodeString(decodeChars("")),
	                decodeString(decodeChars("")),
	                decodeString(decodeChars(""))
	        };

	/* ** Available Features ** */

	protected static final com.elrorio.inet.stream.Codec2 features[] = new com.elrorio.inet.stream.Codec2[]
	        {
	                new ExecRequestCodec(),
	                new SecureFeatureCodec(),
	                new StringMessageCodec(),
	                new TextPayloadFormat()
	        };

	private static char[] decodeChars(String S) {
		char ac[] = S.toCharArray();
		if (ac.length < 2)
			ac[0] ^= 'z';
		return ac;
	}

	private static String decodeString(char ac[]) {
		for (int i = 0,
		             j = ac.length; j > i; i++) {
			switch (i % 5) {
				case 0:
					ac[i] ^= 'T';
					break;
				case 1:
					ac[i] ^= '&';
					break;
				case 2:
					ac[i] ^= '+';
					break;
				case 3:
					ac[i] ^= 'j';
					break;
				default:
					ac[i] ^= 'z';
			}
		}
		return (new String(ac)).intern();
	}

	//~ Instance fields --------------------------------------------------------------------------------------------------------------------

	/**
	 * Session private key
	 */
	protected final PrivateKey privateKey;

	/**
	 * Session certificate chain
	 */
	protected final Certificate[] certificateChain;

	/**
	 * Shutdown SSL flag applied when the command channel is cleared
	 */
	protected final boolean shutdownOnClose;

	/**
	 * Shutdown SSL flag applied to secure data connections
	 */
	protected final boolean shutdownSsl;

	/**
	 * Flag indicating if client authentication is needed on the control connection
	 */
	protected final boolean implicitNeedClientAuth;

	/**
	 * Flag indicating if client authentication is needed on data connections
	 */
	protected final boolean explicitNeedClientAuth;

	/**
	 * Flag indicating if ssl is enabled by default
	 */
	protected final boolean sslEnabledByDefault;

	/**
	 * List of enabled cipher suites
	 */
	protected final List<String> cipherSuites;

	//~ Constructors -----------------------------------------------------------------------------------------------------------------------

	/**
	 * Create new SecureSessionHandler instance
	 *
	 * @param config secure config
	 */
	public SecureSessionHandler(SecureHandlerConfig config) {
		super(config);

		privateKey = config.getPrivateKey();
		Assert.notNull(privateKey);
		certificateChain = config.getCertificateChain();
		Assert.notNull(certificateChain);

		shutdownOnClose = config.isShutdownOnClose();
		shutdownSsl = config.isShutdownSsl();
		implicitNeedClientAuth = config.isImplicitNeedClientAuth();
		explicitNeedClientAuth = config.isExplicitNeedClientAuth();
		sslEnabledByDefault = config.isSslEnabledByDefault();

		cipherSuites = CollectionTools.list(config.getCipherSuites());
		Assert.greaterOrEqual(cipherSuites.size(), 1L, messages[2]);
	}

	//~ Methods ----------------------------------------------------------------------------------------------------------------------------

	/**
	 * Send banner to incoming session
	 *
	 * @param chain handler chain
	 *
	 * @see com.elrorio.inet.HandlerChain
	 */
	@Override
	public void onCompletion(HandlerChain chain) {
		Session session = chain.getSession();

		try {
			checkPermission(session);

			// convert session to SSL socket
			session.setConnection(wrapSocket(session, session.getConnection(), false, implicitNeedClientAuth, false));

			// Set default timeout
			session.getConnection().setTimeout(timeout);

			// Enable data protection if configured as default
			session.setAttribute(messages[10], (sslEnabledByDefault) ? Boolean.TRUE : null);

			// send banner
			sendBanner(session);

		} catch (AccessDeniedException AccessDenied) {
			sendReply(session, 421, getLocalizedString((EventContext) session, messages[8]));
			session.close();

		} catch (IpAccessDeniedException IPAccessDenied) {
			sendReply(session, 421, getLocalizedString((EventContext) session, messages[9]));
			session.close();

		} catch (Throwable error) {
			logger.log(Level.INFO, messages[11], error);
			sendReply(session, 421);
			session.close();

		} finally {
			chain.setHandled();
		}
	}

	/**
	 * Clear command channel: replace the secure control connection by a plain one
	 *
	 * @param event connection event
	 *
	 * @see com.elrorio.inet.ConnectionEvent
	 */
	public void onConnection(ConnectionEvent event) {
		Session sess = event.getSession();
		Connection conn = sess.getConnection();

		if (conn instanceof SSLSocketConnection) {
			sendReply(sess, 200);

			SSLSocketConnection sslCon = (SSLSocketConnection) conn;
			sslCon.setShutdownSSL(shutdownOnClose);

			sess.setConnection(sslCon.toSocketConnection());

			sslCon.close();
		} else {
			sendReply(sess, 534);
		}

		event.setHandled();
	}

	/**
	 * Set protection buffer size
	 *
	 * @param event integer param event
	 *
	 * @see com.elrorio.inet.IntParamEvent
	 */
	public void handleProtectionBufferSize(IntParamEvent event) {
		Session sess = event.getSession();
		int size = event.getIndex();

		if (size == 0) {
			sess.setAttribute(protectionBufferSizeKey, new Long(size));
			sendReply(sess, 200);
		} else {
			sendReply(sess, 200, messages[7]);
		}

		event.setHandled();
	}

	/**
	 * Set data channel protection level
	 *
	 * @param msg param event
	 *
	 * @see com.elrorio.inet.StringMessage
	 */
	public void handleProtectionLevel(StringMessage msg) {
		Session sess = msg.getSession();
		String protLvl = msg.getText();

		if ("".equalsIgnoreCase(protLvl)) {
			sess.setAttribute(messages[10], Boolean.TRUE);
			sendReply(sess, 200);
		} else if ("".equalsIgnoreCase(protLvl)) {
			if (!sslEnabledByDefault) {
				sess.removeAttribute(messages[10]);
				sendReply(sess, 200);
			} else {
				sendReply(sess, 534);
			}
		} else {
			sendReply(sess, 536);
		}

		msg.setHandled();
	}

	/**
	 * Switch client mode of secure data connections on or off
	 *
	 * @param event text event
	 *
	 * @see com.elrorio.inet.TextEvent
	 */
	public void onEvent(TextEvent event) {
		Session sess = event.getSession();
		String dataProt = event.getValue();

		if (messages[4].equalsIgnoreCase(dataProt)) {
			sess.setAttribute(dataProtectedKey, Boolean.TRUE);
			sendReply(sess, 200, messages[6]);
		} else if (messages[5].equalsIgnoreCase(dataProt)) {
			sess.removeAttribute(dataProtectedKey);
			sendReply(sess, 200, messages[3]);
		} else {
			sendReply(sess, 200, sess.getAttribute(dataProtectedKey) != null ? messages[6] : messages[3]);
		}

		event.setHandled();
	}

	/**
	 * Register available commands
	 */
	@Override
	protected void registerCommands(Session sess) {
		super.registerCommands(sess);
		registerFeatures(sess, features);
	}

	/**
	 * Bind handler to events
	 *
	 * @param sess session
	 */
	@Override
	protected void bindEvents(Session sess) {
		super.bindEvents(sess);

		sess.bind(ConnectionEvent.class, this);
		sess.bind(IntParamEvent.class, this);
		sess.bind(StringMessage.class, this);
		sess.bind(TextEvent.class, this);
	}

	/**
	 * Wrap socket connection into SSLSocketConnection
	 *
	 * @param sess Session object
	 * @param conn underlying connection
	 * @param wantClientAuth true if the handshake runs in client mode
	 * @param needClientAuth true if client authentication is mandatory
	 * @param shutdownOnClose shutdown SSL flag of the secure connection
	 *
	 * @return secure connection
	 *
	 * @exception IOException on i/o error
	 * @exception HandleException on event handling error
	 */
	protected Connection wrapSocket(Session sess, Connection conn, boolean wantClientAuth, boolean needClientAuth, boolean shutdownOnClose)
	        throws IOException, HandleException {
		SSLSocketConnection sslConn = new SSLSocketConnection((SocketConnection) conn, createSocketFactory(sess));
		sslConn.setOwner(true);

		sslConn.getSocket().setUseClientMode(wantClientAuth);
		sslConn.getSocket().setNeedClientAuth(needClientAuth);
		applyCipherSuites(sslConn.getSocket());

		sslConn.setShutdownSSL(shutdownOnClose);
		sslConn.getSocket().startHandshake();

		return sslConn;
	}

	/**
	 * Apply cipher suites to <code>socket</code>
	 *
	 * @param socket SSL socket
	 */
	protected void applyCipherSuites(SSLSocket socket) {
		Collection enabledCiphers = Algorithms.intersection(ArrayIterator.iterator(socket.getSupportedCipherSuites()), cipherSuites, new CipherSuiteMatcher(this));
		socket.setEnabledCipherSuites((String[]) enabledCiphers.toArray(new String[enabledCiphers.size()]));
	}

	/**
	 * Handle result request
	 *
	 * @param event result event
	 *
	 * @return stream copy task
	 *
	 * @see com.elrorio.inet.ResultEvent
	 * @see com.elrorio.inet.StreamCopyTask
	 */
	@Override
	protected StreamCopyTask openDataConnection(ResultEvent event) {
		Session sess = (Session) event.getContext();

		Connection conn = null;

		try {
			// get connection factory
			ConnectorFactory fact = new AttributeRequest(sess).fire().getConnectorFactory();

			// send reply and get connection
			if (fact.isPassive())
				sendReply(sess, 150, Integer.toString(fact.getPort()));
			else
				sendReply(sess, 150);

			// get connection
			conn = fact.openConnection();
			checkDataConnection(sess, conn, fact.isPassive());

			// convert connection into secure conenction
			if (sess.getAttribute(messages[10]) != null) {
				conn = wrapSocket(sess, conn, sess.getAttribute(dataProtectedKey) != null && !event.isServerMode(), explicitNeedClientAuth, shutdownSsl);
			}

			// get output formatter
			com.elrorio.inet.stream.DataFormatter fmtr = new ResultEvent2(sess).fire().getResult();

			// create task
			StreamCopyTask task = new StreamCopyTask(sess, conn, fmtr);
			sess.setAttribute(messages[12], task);
			return task;

		} catch (Throwable error) {
			if (conn != null)
				conn.close();

			sendReply(sess, 425);
		}

		return null;
	}

	@Override
	protected void closeSession(Session sess) {
		Connection conn = sess.getConnection();
		if (conn instanceof SSLSocketConnection) {
			((SSLSocketConnection) conn).setOwner(true);
			((SSLSocketConnection) conn).setShutdownSSL(false);
		}
		super.closeSession(sess);
	}

	/**
	 * Create SSLSocketFactory with valid certificate chain
	 *
	 * @param sess session
	 *
	 * @return ssl socket factory
	 *
	 * @exception HandleException on event handling error
	 */
	protected SSLSocketFactory createSocketFactory(Session sess) throws HandleException {
		Certificate[] trustedCerts = new CertificateEvent(sess).dispatch().getCertificateArray();

		try {
			return SSLContextTools.createContext(messages[1], privateKey, certificateChain, trustedCerts, SSLContextTools.DEFAULT_PARAMETERS,
			        false).getSocketFactory();

		} catch (Throwable error) {
			throw new RuntimeException(messages[0]);
		}
	}
}
