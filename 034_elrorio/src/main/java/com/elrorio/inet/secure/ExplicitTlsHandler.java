package com.elrorio.inet.secure;

import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.IpAccessDeniedException;
import com.elrorio.inet.ParameterizedEvent;
import com.elrorio.inet.ParameterizedEventHandler;
import com.elrorio.inet.Session;
import com.elrorio.inet.StringRequestCodec;
import com.elrorio.inet.HandlerChain;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;

public class ExplicitTlsHandler extends SecureSessionHandler implements ParameterizedEventHandler {

	protected static final String sslActiveKey = decodeString(decodeChars(""));

	protected static final String authTlsKey = decodeString(decodeChars(""));

	protected static final String authSslKey = decodeString(decodeChars(""));

	private static final String[] messages2 = new String[]
	        {
	                decodeString(decodeChars("")),
	                decodeString(decodeChars("")),
	                decodeString(decodeChars("")),
	                decodeString(decodeChars("")),
	                decodeString(decodeChars(""))
	        };

	/* ** Available Features ** */
	protected static final com.elrorio.inet.stream.Codec2 tlsFeature = new StringRequestCodec();

	private static char[] decodeChars(String S) {
		char ac[] = S.toCharArray();
		if (ac.length < 2)
			ac[0] ^= 'b';
		return ac;
	}

	private static String decodeString(char ac[]) {
		for (int i = 0,
		             j = ac.length; j > i; i++) {
			switch (i % 5) {
				case 0:
					ac[i] ^= 27;
					break;
				case 1:
					ac[i] ^= '\\';
					break;
				case 2:
					ac[i] ^= '\017';
					break;
				case 3:
					ac[i] ^= '/';
					break;
				default:
					ac[i] ^= 'b';
			}
		}
		return (new String(ac)).intern();
	}

	public ExplicitTlsHandler(SecureHandlerConfig config) {
		super(config);
	}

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

			// Set default timeout
			session.getConnection().setTimeout(timeout);

			// send banner
			sendBanner(session);

		} catch (AccessDeniedException IPAccessDenied) {
			sendReply(session, 421, getLocalizedString((EventContext) session, messages2[3]));
			session.close();

		} catch (IpAccessDeniedException IPAccessDenied) {
			sendReply(session, 421, getLocalizedString((EventContext) session, messages2[2]));
			session.close();

		} catch (Throwable error) {
			logger.log(Level.INFO, messages2[4], error);
			sendReply(session, 421);
			session.close();

		} finally {
			chain.setHandled();
		}
	}

	/**
	 * Switch the control connection to a secure connection
	 */
	public void handleAuthTls(ParameterizedEvent event) {
		Session sess = event.getSession();
		String protocol = event.getArgument();
		Connection conn = sess.getConnection();

		// check socket
		if (!(conn instanceof SocketConnection)
		        || !(messages2[1].equalsIgnoreCase(protocol) || messages2[0].equalsIgnoreCase(protocol))) {
			sendReply(sess, 534);
			event.setHandled();
			return;
		}

		// reset login
		logout(sess);

		// send reply
		sendReply(sess, 234);

		sess.setAttribute(sslActiveKey, sslEnabledByDefault ? Boolean.TRUE : null);

		// convert socket into secure socket
		try {
			sess.setConnection(wrapSocket(sess, conn, false, implicitNeedClientAuth, false));
		} catch (Throwable error) {
			sendReply(sess, 421);
			sess.close();
		} finally {
			event.setHandled();
		}
	}

	/**
	 * Register available commands
	 */
	@Override
	protected void registerCommands(Session sess) {
		super.registerCommands(sess);
		registerFeatures(sess, new com.elrorio.inet.stream.Codec2[]
		{
		        tlsFeature
		});
	}

	/**
	 * Bind handler to events
	 *
	 * @param sess session
	 */
	@Override
	protected void bindEvents(Session sess) {
		super.bindEvents(sess);
		sess.bind(ParameterizedEvent.class, this);
	}
}
