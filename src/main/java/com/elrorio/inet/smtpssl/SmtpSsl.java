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

import javax.net.ssl.SSLContext;

/**
 SmtpSsl extends com.elrorio.inet.smtp.Smtp so that the connection to the
 SMTP server is secured with SSL, either implicitly from the start or
 after a STARTTLS command. Clients can also use a proxy server for
 access to the SMTP server.
 */

public class SmtpSsl
		extends Smtp
{

	/* Underlying connection, an IpClientSsl in implicit SSL mode */

	private IpClient client = null;

	/* Associated SSL context */

	private SSLContext context = null;

	/* Local client-side certificates */

	private String clientFilename = null;

	private String clientPassword = null;

	private String clientStoretype = null;


	/* Remote server certificates */

	private String serverFilename = null;

	private String serverPassword = null;

	private String serverStoretype = null;


	/* Proxy server data */

	private final static int DEFAULT_PROXY_PORT = 1080;

	private final static String DEFAULT_PROXY_TYPE = "SOCKS5";

	private String proxyHostname = null;

	private int proxyPort = DEFAULT_PROXY_PORT;

	private String proxyUsername = null;

	private String proxyPassword = null;

	private String proxyType = DEFAULT_PROXY_TYPE;


	/* Connection Modes */

	private int mode = IMPLICIT_SSL;

	/**
	 * Only IMPLICIT_SSL and STARTTLS are tested in connect(). Any other value opens a plain
	 * connection and never sends STARTTLS.
	 */
	public static final int IMPLICIT_SSL = 0x00;

	public static final int STARTTLS = 0x01;


	public static final int DEFAULT_PORT = 465;

	/**
	 Constructor for SmtpSsl using the default port.
	 <P>
	 @param hostname The hostname or IP address of the host to connect to.
	 */

	public SmtpSsl(String hostname)
	{
		// The one-argument constructor uses port 465 even if STARTTLS is chosen later with
		// setConnectionType.
		this(hostname, DEFAULT_PORT);
	}


	/**
	 Constructor for SmtpSsl.
	 <P>
	 @param hostname The hostname or IP address of the host to connect to.
	 @param port The port number to connect to.
	 */

	public SmtpSsl(String hostname, int port)
	{
		super(hostname);
		// Called after super(hostname), so this port overrides any port the Smtp constructor set.
		setPort(port);

	}

	/**
	 Set local SSL client certificates to handle SSLCertificateRequest messages.
	 <P>
	 @param filename File containing local certificates and keys.
	 @param password Password for accessing the file.
	 */

	public void setClientCertificates(String filename, String password)
	{
		// The store type is left as it was, so a value from an earlier three-argument call still
		// applies.
		this.clientFilename = filename;
		this.clientPassword = password;
	}

	/**
	 Set local SSL client certificates to handle SSLCertificateRequest messages.
	 <P>
	 @param filename File containing local certificates and keys.
	 @param password Password for accessing the file.
	 @param storetype Certificate store type.
	 */

	public void setClientCertificates(String filename, String password,
									  String storetype)
	{
		this.clientFilename = filename;
		this.clientPassword = password;
		this.clientStoretype = storetype;
	}

	/**
	 * Set the SMTP connection type, IMPLICIT_SSL or STARTTLS.
	 * Default is IMPLICIT_SSL.
	 * @param mode int
	 */
	public void setConnectionType(int mode)
	{
		this.mode = mode;
	}

	/**
	 * Return current SMTP connection type; <i>IMPLICIT_SSL or STARTTLS</i>
	 * @return int
	 */
	public int getConnectionType()
	{
		return this.mode;
	}

	/**
	 Set the SSL context used for SSL communication.
	 */

	public void setSSLContext(SSLContext context)
	{
		this.context = context;
	}


	/**
	 Set SSL server certificates.
	 <P>
	 @param filename File containing the certificates.
	 @param password Password for accessing the file.
	 */

	public void setServerCertificates(String filename, String password)
	{
		this.serverFilename = filename;
		this.serverPassword = password;
	}

	/**
	 Set SSL server certificates.
	 <P>
	 @param filename File containing the certificates.
	 @param password Password for accessing the file.
	 @param storetype Certificate store type.
	 */

	public void setServerCertificates(String filename, String password,
									  String storetype)
	{
		this.serverFilename = filename;
		this.serverPassword = password;
		this.serverStoretype = storetype;
	}



	/**
	 Set proxy user account authentication information.
	 <P>
	 @param proxyUsername The user name used for authentication.
	 @param proxyPassword The password used for authentication.
	 */

	public void setProxyAuthentication(String proxyUsername,
									   String proxyPassword)
	{
		this.proxyUsername = proxyUsername;
		this.proxyPassword = proxyPassword;
	}


	/**
	 Sets the proxy server host to use.
	 <P>
	 @param proxyHostname The hostname or IP address of the proxy host.
	 @param proxyPort The port number to connect to on the proxy host.
	 */

	public void setProxyHost(String proxyHostname, int proxyPort)
	{
		this.proxyHostname = proxyHostname;
		this.proxyPort = proxyPort;
	}


	/**
	 Sets the proxy server type to use.
	 <P>
	 @param proxyType The proxy server type.
	 */

	public void setProxyType(String proxyType)
	{
		this.proxyType = proxyType;
	}



	/**
	 Clears all proxy information that has been set with setProxyAuthentication,
	 setProxyHost and setProxyType.
	 */

	public void clearProxySettings()
	{
		// A null proxy host switches the proxy off, because connect() applies proxy settings only
		// when the host is not null.
		setProxyAuthentication(null, null);
		setProxyHost(null, DEFAULT_PROXY_PORT);
		setProxyType(DEFAULT_PROXY_TYPE);
	}

	/**
	 Connect to the remote host. In IMPLICIT_SSL mode the connection is
	 secured from the start; in STARTTLS mode a plain connection is
	 upgraded after the greeting.
	 */

	public void connect()
			throws SmtpException
	{
		try
		{
			if ( mode == IMPLICIT_SSL )
			{
				// Proxy, certificates and read timeout are all set before connect(), so they apply
				// to the connection it opens.
				client = new IpClientSsl(hostname, port, connectTimeout, context);

				if (proxyHostname != null)
				{
					client.setProxyHost(proxyHostname, proxyPort);
					client.setProxyAuthentication(proxyUsername, proxyPassword);
					client.setProxyType(proxyType);
				}

				// Certificates are applied only when both filename and password are set. The store
				// type may be null.
				if (serverFilename != null && serverPassword != null)
					( (IpClientSsl)client ).setServerCertificates(serverFilename,
						serverPassword,
						serverStoretype);

				if (clientFilename != null && clientPassword != null)
					( (IpClientSsl)client ).setClientCertificates(clientFilename,
						clientPassword,
						clientStoretype);

				client.setReadTimeout(readTimeout);
				( (IpClientSsl)client ).connect();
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



			// ISO-8859-1 maps each byte to exactly one char, so no input byte can fail to decode.
			smtpIn = new BufferedReader(new InputStreamReader(
					client.getInputStream(), "8859_1"));
			smtpOut = new BufferedOutputStream(client.getOutputStream());

			fireSmtpConnected(this.hostname);

			// Reads the server greeting before any command is sent.
			readResponse();

			String hostName = InetAddress.getLocalHost().getHostName();

			// Any exception from EHLO or its reply falls back to HELO on the same connection.
			try
			{
				writeCommand(smtpOut, "EHLO " + hostName);
				readResponse();
			}
			catch (Exception e)
			{
				writeCommand(smtpOut, "HELO " + hostName);
				readResponse();
			}

			if ( mode == STARTTLS )
			{
				// STARTTLS is sent and answered over the plain streams. Only after that is the
				// socket wrapped.
				issueCommand("STARTTLS");

				SecureSocket secureSocket = new SecureSocket(client.getSocket(), context);

				if (serverFilename != null && serverPassword != null)
					secureSocket.setServerCertificates(serverFilename,
						serverPassword,
						serverStoretype);

				if (clientFilename != null && clientPassword != null)
					secureSocket.setClientCertificates(clientFilename,
						clientPassword,
						clientStoretype);

				// The old reader and writer are tied to the plain socket, so both are rebuilt on
				// the secured socket. Anything still buffered in the old reader is dropped.
				client.setSocket(secureSocket.getSocket());

				smtpIn = new BufferedReader(new InputStreamReader(
						client.getInputStream(), "8859_1"));
				smtpOut = new BufferedOutputStream(client.getOutputStream());


				// After STARTTLS the server must be greeted again. Unlike the first greeting,
				// there is no HELO fallback here.
				writeCommand(smtpOut, "EHLO " + hostName);
				readResponse();
			}
		}
		catch (Exception e)
		{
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

			// Every failure reaches the caller as an SmtpException that keeps the original
			// exception.
			throw new SmtpException(e.getMessage(), e);
		}
	}


	/**
	 Disconnect from the remote host. Sends QUIT and closes the
	 underlying connection.
	 */

	public void disconnect()
			throws SmtpException
	{
		synchronized (this)
		{
			try
			{
				// A null smtpOut means not connected, so QUIT is not sent. The disconnected event
				// still fires below.
				if (smtpOut != null)
				{
					try
					{
						writeCommand(smtpOut, "QUIT");

						readResponse();
					}
					finally
					{
						// Clearing the streams makes a second disconnect skip QUIT. They are
						// cleared and the socket closed even if QUIT fails; then no
						// disconnected event fires.
						smtpOut = null;
						smtpIn = null;
						smtpConn = null;
						client.disconnect();
					}
				}
			}
			catch (Exception e)
			{
				throw new SmtpException(e.getMessage(), e);
			}
		}

		fireSmtpDisconnected(this.hostname);
	}

}
