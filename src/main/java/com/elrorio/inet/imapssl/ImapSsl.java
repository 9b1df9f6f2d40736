package com.elrorio.inet.imapssl;

import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imap.ImapException;
import com.elrorio.inet.ipclient.IpClient;
import com.elrorio.inet.ipclientssl.IpClientSsl;
import com.elrorio.inet.ipclientssl.SecureSocket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;

import javax.net.ssl.SSLContext;

/**
 * Provides IMAP client functionality over a secure connection.
 */

public class ImapSsl extends Imap {

	/**
	 * Stays null until connect() assigns it. disconnect() reports that case as already
	 * disconnected.
	 */
	private IpClient client = null;

	private SSLContext context = null;

	private String clientFilename = null;

	private String clientPassword = null;

	private String clientStoretype = null;

	private String serverFilename = null;

	private String serverPassword = null;

	private String serverStoretype = null;

	// Connection type - IMPLICIT_SSL (0) or STARTTLS (1)
	private int mode = IMPLICIT_SSL;

	// Proxy settings
	private static final int DEFAULT_PROXY_PORT = 1080;

	private static final String DEFAULT_PROXY_TYPE = "SOCKS5";

	private String proxyHostname = null;

	private int proxyPort = DEFAULT_PROXY_PORT;

	private String proxyUsername = null;

	private String proxyPassword = null;

	private String proxyType = DEFAULT_PROXY_TYPE;

	// Modes of operation

	/**
	 * Implicit SSL Mode.
	 * <p>
	 * The client starts up under SSL, otherwise the connection is rejected by
	 * the server.
	 */
	public static final int IMPLICIT_SSL = 0;

	/**
	 * STARTTLS Mode.
	 * <p>
	 * The client starts up, then switches to SSL Mode with the server by
	 * issuing the STARTTLS command.
	 */
	public static final int STARTTLS = 1;

	/**
	 * The default port.
	 */
	public final static int DEFAULT_PORT = 993;

	/**
	 * Constructs a default secure email client with username and password pair.
	 * 
	 * @param hostname
	 *            server
	 * @param username
	 *            to login with
	 * @param password
	 *            to login with
	 */

	public ImapSsl(String hostname, String username, String password) {
		super(hostname, username, password);
		// Replaces whatever port the Imap constructor chose, so this form targets 993 unless
		// setPort is called later.
		this.setPort(DEFAULT_PORT);
	}

	/**
	 * Constructs a secure email client with port and username and password
	 * pair.
	 * 
	 * @param hostname
	 *            server
	 * @param port
	 *            number
	 * @param username
	 *            to login with
	 * @param password
	 *            to login with
	 */

	public ImapSsl(String hostname, int port, String username, String password) {
		super(hostname, username, password);
		this.setPort(port);
	}

	/**
	 * Sets the client certificates.
	 * 
	 * @param filename
	 *            store filename
	 * @param password
	 *            store password
	 */

	public void setClientCertificates(String filename, String password) {
		clientFilename = filename;
		clientPassword = password;
	}

	/**
	 * Sets the client certificates.
	 * 
	 * @param filename
	 *            store filename
	 * @param password
	 *            store password
	 * @param storeType
	 *            client store type as defined in Security.properties
	 */

	public void setClientCertificates(String filename, String password, String storeType) {
		clientFilename = filename;
		clientPassword = password;
		clientStoretype = storeType;
	}

	/**
	 * Sets the secure connection type (implicit or STARTTLS)
	 * 
	 * @param mode
	 *            secure connection type. IMPLICIT_SSL or STARTTLS.
	 */

	public void setConnectionType(int mode) {
		// Not validated. Any value other than IMPLICIT_SSL opens a plain connection, and only
		// STARTTLS then upgrades it.
		this.mode = mode;
	}

	/**
	 * Returns the secure connection type (implicit or STARTTLS)
	 * 
	 * @return secure connection type. IMPLICIT_SSL or STARTTLS.
	 */

	public int getConnectionType() {
		return mode;
	}

	/**
	 * Sets the SSL context.
	 * 
	 * @param context
	 *            SSLContext
	 */
	public void setSSLContext(SSLContext context) {
		this.context = context;
	}

	/**
	 * Sets the server certificates.
	 * 
	 * @param filename
	 *            certificate filename
	 * @param password
	 *            certificate password
	 */

	public void setServerCertificates(String filename, String password) {
		serverFilename = filename;
		serverPassword = password;
	}

	/**
	 * Sets the server certificates.
	 * 
	 * @param filename
	 *            certificate filename
	 * @param password
	 *            certificate password
	 * @param storeType
	 *            server store type as defined in Security.properties
	 */

	public void setServerCertificates(String filename, String password, String storeType) {
		serverFilename = filename;
		serverPassword = password;
		serverStoretype = storeType;
	}

	/**
	 * Sets proxy authentication.
	 * 
	 * @param username
	 *            of the proxy
	 * @param password
	 *            of the proxy
	 */

	public void setProxyAuthentication(String username, String password) {
		proxyUsername = username;
		proxyPassword = password;
	}

	/**
	 * Sets the proxy host.
	 * 
	 * @param hostname
	 *            of the proxy
	 * @param port
	 *            of the proxy
	 */

	public void setProxyHost(String hostname, int port) {
		proxyHostname = hostname;
		proxyPort = port;
	}

	/**
	 * Sets the proxy type.
	 * 
	 * @param type
	 *            of the proxy
	 */

	public void setProxyType(String type) {
		proxyType = type;
	}

	/**
	 * Clears the proxy settings.
	 */

	public void clearProxySettings() {
		setProxyAuthentication(null, null);
		// A null proxy hostname is what makes connect() skip the proxy entirely.
		setProxyHost(null, DEFAULT_PROXY_PORT);
		setProxyType(DEFAULT_PROXY_TYPE);
	}

	/**
	 * Connects to the email server, logs in and selects the INBOX.
	 * 
	 * @throws ImapException
	 *             exception
	 */

	public void connect() throws ImapException {
		try {
			// Connect directly over SSL
			if (mode == IMPLICIT_SSL) {
				// Settings are read only when connect() runs, so later changes affect only the
				// next connection.
				client = new IpClientSsl(hostname, port, connectTimeout, context);

				if (proxyHostname != null) {
					client.setProxyHost(proxyHostname, proxyPort);
					client.setProxyAuthentication(proxyUsername, proxyPassword);
					client.setProxyType(proxyType);
				}

				// Certificates are applied only when both filename and password are set. A null
				// store type is passed through.
				if ((serverFilename != null) && (serverPassword != null)) {
					((IpClientSsl) client).setServerCertificates(serverFilename, serverPassword, serverStoretype);
				}

				if ((clientFilename != null) && (clientPassword != null)) {
					((IpClientSsl) client).setClientCertificates(clientFilename, clientPassword, clientStoretype);
				}

				client.setReadTimeout(readTimeout);
				((IpClientSsl) client).connect();
			}
			else {
				// Connect without encryption
				client = new IpClient(hostname, port, connectTimeout);

				if (proxyHostname != null) {
					client.setProxyHost(proxyHostname, proxyPort);
					client.setProxyAuthentication(proxyUsername, proxyPassword);
					client.setProxyType(proxyType);
				}

				// Set before connect(), since IpClient.connect() applies the read timeout only
				// while connecting, and only when it is above zero.
				client.setReadTimeout(readTimeout);
				client.connect();
			}

			// In STARTTLS mode these streams carry the unencrypted exchange up to the upgrade.
			input = new BufferedInputStream(client.getInputStream());
			output = new BufferedOutputStream(client.getOutputStream());
			// Listeners hear of the connection before the greeting is read or login is tried, so a
			// later failure can follow this event.
			fireImapConnected(hostname);

			// Read the greeting from the server
			debug(readLine(input));

			// Negotiate encryption if necessary
			if (mode == STARTTLS) {

				// Send the STARTTLS command
				issueCommand("STARTTLS");

				// Negotiate SSL
				SecureSocket secureSocket = new SecureSocket(client.getSocket(), context);

				if ((serverFilename != null) && (serverPassword != null)) {
					secureSocket.setServerCertificates(serverFilename, serverPassword, serverStoretype);
				}

				if ((clientFilename != null) && (clientPassword != null)) {
					secureSocket.setClientCertificates(clientFilename, clientPassword, clientStoretype);
				}

				// setSocket swaps the client's streams and also resets its hostname and port from
				// the new socket.
				client.setSocket(secureSocket.getSocket());

				// Rewrapped because the buffers built above still use the unencrypted streams.
				// Without this, login would go out in clear text.
				input = new BufferedInputStream(client.getInputStream());
				output = new BufferedOutputStream(client.getOutputStream());
			}

			// Login
			if (authMode == 1) {
				// authMode 1 selects CRAM-MD5. Any other value uses the plain login.
				loginCRAMMD5();
			}
			else {
				loginPASS();
			}

			issueCommand("SELECT INBOX");
			// Recorded only after SELECT returns. If it throws, currentMailbox is left as it was.
			currentMailbox = "INBOX";
		} catch (Exception e) {
			// Every failure, including an ImapException from a command, is rewrapped with the same
			// message. The socket is closed first.
			if (client != null) {
				try {
					client.disconnect();
				} catch (Exception ignored) {
				}
			}
			throw new ImapException(e.getMessage(), e);
		}
	}

	/**
	 * Disconnects from the IMAP host.
	 * 
	 * @throws ImapException
	 *             exception
	 */

	public void disconnect() throws ImapException {
		try {
			synchronized (this) {
				try {
					// Issue close command
					issueCommand("CLOSE");

					// Logout
					issueCommand("LOGOUT");
				} finally {
					// Close connection
					client.disconnect();
				}
			}
		} catch (NullPointerException e) {
			// A NullPointerException, such as when connect() never assigned client, is reported as
			// already disconnected.
			throw new ImapException("IMAP client already disconnected");
		} catch (Exception e) {
			throw new ImapException(e.getMessage(), e);
		} finally {
			// Runs even when CLOSE or LOGOUT fails, so the streams are always dropped and
			// listeners always told.
			output = null;
			input = null;
			fireImapDisconnected(hostname);
		}
	}

}
