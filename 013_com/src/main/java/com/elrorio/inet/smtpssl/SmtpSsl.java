package com.elrorio.inet.smtpssl;

import com.elrorio.inet.ipclient.IpClient;
import com.elrorio.inet.ipclientssl.IpClientSsl;
import com.elrorio.inet.ipclientssl.SecureSocket;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;

/**
 *  The SmtpSsl class implements the SMTP client protocol over SSL, either
 *  as an implicit SSL connection or by upgrading a plain connection with
 *  STARTTLS.<p>
 *
 *  <code>
 *  // In order to send a message, the FROM: and TO: addresses must be set, as
 *  // well as the SMTP server hostname.<p>
 *  <UL><i>// The following example sends a simple text message to the given
 *  // address using the local SMTP server.</i><p>
 *  <p><b>+ </b>Smtp smtp = new SmtpSsl("localhost");<br>
 *  <b>+ </b>smtp.addRecipient("recipient@example.com");<br>
 *  <b>+ </b>smtp.setSender("sender@example.com");<br>
 *  <b>+ </b>smtp.setSubject("Test message");<br>
 *  <b>+ </b>smtp.setPlainTextMessage("This is a test.");<br>
 *  <b>+ </b>smtp.setPort(465);<br>
 *  <b>+ </b>smtp.connect();<br>
 *  <b>+ </b>smtp.send();<br>
 *  <b>+ </b>smtp.disconnect();</UL>
 *  </code>
 */
public class SmtpSsl extends Smtp
{
	/**
	 * Holds the connection for the current session. connect() replaces it, and in STARTTLS mode
	 * its socket is swapped for the secured one partway through connect().
	 */
	private IpClient client = null;
	private SSLContext context = null;
	private String clientFilename = null;
	private String clientPassword = null;
	private String clientStoretype = null;
	private String serverFilename = null;
	private String serverPassword = null;
	private String serverStoretype = null;

	private static final int DEFAULT_PROXY_PORT = 1080;
	private static final String DEFAULT_PROXY_TYPE = "SOCKS5";

	private String proxyHostname = null;
	private int proxyPort = DEFAULT_PROXY_PORT;
	private String proxyUsername = null;
	private String proxyPassword = null;
	private String proxyType = DEFAULT_PROXY_TYPE;

	/**
	 * connect() never validates this. Any value other than IMPLICIT_SSL takes the plain-socket
	 * path, and the TLS upgrade runs only when the value equals STARTTLS.
	 */
	private int mode = IMPLICIT_SSL;

	/**
	 *  Specifes an implicit SSL connection, the default.
	 */
	public static final int IMPLICIT_SSL = 0;

	/**
	 *  Specifes a STARTTLS connection.
	 *
	 */
	public static final int STARTTLS = 1;

	/**
	 * Used only by the one-argument constructor. The port is never changed by the connection type,
	 * so STARTTLS callers must set their own port.
	 */
	public static final int DEFAULT_PORT = 465;

	public SmtpSsl(String hostname)
	{
		this(hostname, DEFAULT_PORT);
	}

	/**
	 *  Constructor for this class.
	 *
	 * @param  hostname   The SMTP server to use to relay the message.
	 * @param  port       The port of the SMTP server.
	 */
	public SmtpSsl(String hostname, int port)
	{
		super(hostname);

		// Runs after super(hostname), so it overrides whatever port the base class set.
		setPort(port);
	}

	/**
	 *  Sets the keystore information (client certificates) used as part of
	 *  SSL negotiation.
	 *
	 * @param  filename                The file system pathname of the key store
	 *      to use.
	 * @param  password                The password used to access the key
	 *      store.
	 */
	public void setClientCertificates(String filename, String password)
	{
		this.clientFilename = filename;
		this.clientPassword = password;
	}

	/**
	 *  Sets the keystore information (client certificates) and its type used
	 *  as part of SSL negotiation.
	 *
	 * @param  filename                The file system pathname of the key store
	 *      to use.
	 * @param  password                The password used to access the key
	 *      store.
	 * @param  storetype               The StoreType used by the store.
	 */
	public void setClientCertificates(String filename, String password, String storetype)
	{
		this.clientFilename = filename;
		this.clientPassword = password;
		this.clientStoretype = storetype;
	}

	/**
	 * Sets the connection type.
	 * Valid values for mode are: <br>
	 *  IMPLICIT_SSL = 0<br>
	 *  STARTTLS = 1<br>
	 *
	 */
	public void setConnectionType(int mode)
	{
		this.mode = mode;
	}

	/**
	 * Gets the connection type.
	 * <br>
	 *  IMPLICIT_SSL = 0<br>
	 *  STARTTLS = 1<br>
	 */
	public int getConnectionType()
	{
		return this.mode;
	}

	/**
	 *  Sets the SSL Context used to specify the SSL Provider and Protocol
	 *  values.
	 */
	public void setSSLContext(SSLContext context)
	{
		this.context = context;
	}

	/**
	 *  Sets the truststore information (server certificates) used as part of
	 *  SSL negotiation.
	 *
	 * @param  filename                The file system pathname of the trust
	 *      store to use.
	 * @param  password                The password used to access the trust
	 *      store.
	 */
	public void setServerCertificates(String filename, String password)
	{
		this.serverFilename = filename;
		this.serverPassword = password;
	}

	/**
	 *  Sets the truststore information (server certificates) and its type
	 *  used as part of SSL negotiation.
	 *
	 * @param  filename                The file system pathname of the trust
	 *      store to use.
	 * @param  password                The password used to access the trust
	 *      store.
	 * @param  storetype               The StoreType used by the store.
	 */
	public void setServerCertificates(String filename, String password, String storetype)
	{
		this.serverFilename = filename;
		this.serverPassword = password;
		this.serverStoretype = storetype;
	}

	/**
	 *  Sets the proxy authentication username/password. Authentication
	 *  is only applied if a proxy host has also been set.
	 *
	 * @param  username  Proxy username
	 * @param  password  Proxy password
	 */
	@Override
	public void setProxyAuthentication(String username, String password)
	{
		// Stored only. connect() passes these on only when a proxy hostname is set.
		this.proxyUsername = username;
		this.proxyPassword = password;
	}

	/**
	 *  Sets the proxy host settings, if a proxy client is being used.
	 *
	 * @param         host The host name or IP address for the proxy client
	 * @param         port The port number to use for the proxy client
	 * @see           SmtpSsl#setProxyType(java.lang.String)
	 */
	@Override
	public void setProxyHost(String host, int port)
	{
		this.proxyHostname = host;
		this.proxyPort = port;
	}

	/**
	 *  Sets the proxy type. The default is SOCKS5.
	 *
	 * @param  type                                 The proxy type.
	 */
	@Override
	public void setProxyType(String type)
	{
		this.proxyType = type;
	}

	/**
	 * Resets the proxy settings to their defaults.
	 *
	 */
	@Override
	public void clearProxySettings()
	{
		setProxyAuthentication(null, null);
		// A null hostname is what turns the proxy off, because connect() applies proxy settings
		// only when proxyHostname is non-null.
		setProxyHost(null, DEFAULT_PROXY_PORT);
		setProxyType(DEFAULT_PROXY_TYPE);
	}

	/**
	 *  Connects to the server and retrieves its response.
	 *
	 * @exception  SmtpException      A connection or IO error has occurred
	 */
	@Override
	public void connect()
		throws SmtpException
	{
		try
		{

			if (mode == IMPLICIT_SSL)
			{
				// context is passed as is and may be null if setSSLContext was never called.
				client = new IpClientSsl(hostname, port, connectTimeout, context);

				if (proxyHostname != null)
				{
					client.setProxyHost(proxyHostname, proxyPort);
					client.setProxyAuthentication(proxyUsername, proxyPassword);
					client.setProxyType(proxyType);
				}

				// A trust store is applied only when both filename and password are set. The store
				// type may still be null here.
				if (serverFilename != null && serverPassword != null)
				{
					((IpClientSsl) client).setServerCertificates
						(serverFilename, serverPassword, serverStoretype);
				}

				if (clientFilename != null && clientPassword != null)
				{
					((IpClientSsl) client).setClientCertificates
						(clientFilename, clientPassword, clientStoretype);
				}

				// The read timeout is set before connect(), so the timeout is in place before any
				// stream is taken from the client.
				client.setReadTimeout(readTimeout);
				((IpClientSsl) client).connect();

			}
			else
			{
				client = new IpClient(hostname, port, connectTimeout);

				if (proxyHostname != null)
				{
					client.setProxyHost(proxyHostname, proxyPort);
					client.setProxyAuthentication(proxyUsername, proxyPassword);
					client.setProxyType(proxyType);
				}

				client.setReadTimeout(readTimeout);
				client.connect();

			}

			// ISO-8859-1 maps every byte to one char, so no server reply byte can fail to decode.
			smtpIn = new BufferedReader(new InputStreamReader(client.getInputStream(), "8859_1"));
			smtpOut = new BufferedOutputStream(client.getOutputStream());


			// Listeners are told before the greeting is read, so they hear of the connection even
			// if the greeting read then fails.
			fireSmtpConnected(hostname);
			readResponse();

			// A non-blank heloAddress wins. Otherwise the local host name is used, and "localhost"
			// if that cannot be resolved.
			String ip = null;
			if (heloAddress != null && heloAddress.trim().length() > 0)
			{
				ip = heloAddress;
			}
			else
			{
				try
				{
					ip = InetAddress.getLocalHost().getHostName();
				}
				catch (UnknownHostException uh)
				{ // local host name could not be resolved
					ip = "localhost";
				}
			}

			// Any exception from the EHLO write or read falls back to HELO on the same connection,
			// not only an error reply.
			try
			{
				writeCommand(smtpOut, "EHLO " + ip);
				readResponse();
			}
			catch (Exception ez)
			{
				writeCommand(smtpOut, "HELO " + ip);
				readResponse();
			}

			// in STARTTLS mode, negotiate with server and then complete
			// the handshake
			if (mode == STARTTLS)
			{
				// STARTTLS is sent only after the EHLO/HELO exchange, on the plain socket.
				issueCommand("STARTTLS");

				SecureSocket ss = new SecureSocket(client.getSocket(), context);

				// Certificate rules match the implicit path: each store is used only when both its
				// filename and password are set.
				if (serverFilename != null && serverPassword != null)
				{
					ss.setServerCertificates
						(serverFilename, serverPassword, serverStoretype);
				}

				if (clientFilename != null && clientPassword != null)
				{
					ss.setClientCertificates
						(clientFilename, clientPassword, clientStoretype);
				}

				// switch to the secured socket
				client.setSocket(ss.getSocket());

				// create new readers
				smtpIn = new BufferedReader(new InputStreamReader(client.getInputStream(), "8859_1"));
				smtpOut = new BufferedOutputStream(client.getOutputStream());

				// issue a new EHLO
				writeCommand(smtpOut, "EHLO " + ip);
				// A second EHLO is needed once TLS is up. Unlike the first, it has no HELO
				// fallback, so a failure here makes connect() throw.
				readResponse();
			}


		}
		catch (Exception e)
		{
			// Every failure, including a failed fallback HELO, leaves as an SmtpException that
			// carries the original cause.
			e.printStackTrace();
			if (client != null)
			{
				try
				{
					client.disconnect();
				}
				catch (Exception ce)
				{ // the original failure is the one reported
				}
			}
			throw new SmtpException(e.getMessage(), e);
		}
	}

	/**
	 *  Disconnects from the server.
	 *
	 * @exception  SmtpException   A connection or IO error has occurred
	 */
	@Override
	public void disconnect()
		throws SmtpException
	{
		synchronized(this)
		{
			try
			{
				// A null smtpOut means never connected or already disconnected. QUIT is then
				// skipped, but listeners are still notified below.
				if (smtpOut != null)
				{
					try
					{
						writeCommand(smtpOut, "QUIT");
						readResponse();
					}
					finally
					{
						// The streams are cleared and the socket closed even if QUIT fails. If
						// anything throws, no disconnect event fires.
						smtpOut = null;
						smtpIn = null;
						smtpConn = null;
						client.disconnect();
					}

				}

			}
			catch (Exception ioe)
			{
				throw new SmtpException(ioe.getMessage(), ioe);
			}
		}
		// Fired outside the lock, after the streams are cleared.
		fireSmtpDisconnected(hostname);
	}

}
