package com.elrorio.inet.popssl;

import com.elrorio.inet.ipclient.IpClient;
import com.elrorio.inet.ipclientssl.IpClientSsl;
import com.elrorio.inet.ipclientssl.SecureSocket;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.pop.PopException;

import java.io.BufferedInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.net.ssl.SSLContext;

/**
 * POP SSL client provides a secure POP client with support for client and server
 * authentication.
 *
 */

public class PopSsl extends Pop
{
    /**
     * Secure client.
     */
    private IpClient 	client        	= null;

    /**
     * The SSL context.
     */
    private SSLContext 	context		  	= null;

	/**
	 * Each certificate pair is applied at connect time only when both filename and password are
	 * non-null. The store type may stay null.
	 */
	private String		clientFilename  = null;
	private String		clientPassword  = null;
	private String		clientStoretype = null;
	private String		serverFilename  = null;
	private String		serverPassword  = null;
	private String		serverStoretype = null;

	/**
	 * The connection type.
	 */
	private int			mode			= IMPLICIT_SSL;

	/**
	 * The default port for the proxy.
	 */
	private final static int DEFAULT_PROXY_PORT	= 1080;

	/**
	 * The default proxy type.
	 */
	private final static String DEFAULT_PROXY_TYPE = "SOCKS5";

	/**
	 * The proxy hostname.
	 */
	private String		proxyHostname	= null;

	/**
	 * The proxy port to use.
	 */
	private int			proxyPort		= DEFAULT_PROXY_PORT;

	/**
	 * The proxy login name.
	 */
	private String		proxyUsername 	= null;

	/**
	 * The proxy password.
	 */
	private String		proxyPassword	= null;

	/**
	 * The type of proxy.
	 */
	private String		proxyType		= "SOCKS5";

	/**
	 * Implicit ssl connection mode.
	 */
	public static final int IMPLICIT_SSL = 0;

	/**
	 * STARTTLS/explicit ssl connection mode.
	 */
	public static final int STARTTLS     = 1;

    /** The default port number.  This constant is set to 995  */
    public static final int DEFAULT_PORT = 995;

    /**
     * Constructs a new instance of PopSsl.
     * @param hostname   Server hostname.
     * @param login      Login name for authorization.
     * @param password   Password for authorization.
     */
    public PopSsl(String hostname, String login, String password)
    {
        this(hostname, DEFAULT_PORT, login, password);
    }

    /**
     * Constructs a new instance of PopSsl.
     * @param hostname   Server hostname.
     * @param port       Server port.
     * @param login      Login name for authorization.
     * @param password   Password for authorization.
     */
    public PopSsl(String hostname, int port, String login, String password)
    {
        super(hostname, login, password);

        // Replaces the port chosen by the superclass constructor, which receives no port.
        setPort(port);
    }

	/**
	 * Sets the file path/alias where the client certificates may be found.
	 *
	 * @param clientFilename The client certificates path/alias.
	 * @param clientPassword The client certificates password.
	 */
	public void setClientCertificates(String clientFilename, String clientPassword) {
		this.clientFilename  = clientFilename;
		this.clientPassword  = clientPassword;
	}

	/**
	 * Sets the file path/alias where the client certificates may be found.
	 *
	 * @param clientFilename The client certificates path/alias.
	 * @param clientPassword The client certificates password.
	 * @param clientStoretype The client certificates storetype.
	 */
	public void setClientCertificates(String clientFilename, String clientPassword, String clientStoretype) {
		this.clientFilename  = clientFilename;
		this.clientPassword  = clientPassword;
		this.clientStoretype = clientStoretype;
	}

	/**
	 * Sets the connection type.  Must be one of {@link #IMPLICIT_SSL} or {@link #STARTTLS}.
	 */
	public void setConnectionType(int mode) {
		// The value is not checked. Any value other than IMPLICIT_SSL makes connect open a plain
		// socket, and only STARTTLS then upgrades it.
		this.mode = mode;
	}

	/**
	 * Returns the connection type.
	 */
	public int getConnectionType() {
		return mode;
	}

	/**
	 * Sets the SSL context to use for the connection.
	 *
	 * @param context The SSL context to use for the connection.
	 */
	public void setSSLContext(SSLContext context) {
		this.context = context;
	}

	/**
	 * Sets the file path/alias where the server certificates may be found.
	 *
	 * @param serverFilename The server certificates path/alias.
	 * @param serverPassword The server certificates password.
	 */
	public void setServerCertificates(String serverFilename, String serverPassword) {
		this.serverFilename  = serverFilename;
		this.serverPassword  = serverPassword;
	}

	/**
	 * Sets the file path/alias where the server certificates may be found.
	 *
	 * @param serverFilename The server certificates path/alias.
	 * @param serverPassword The server certificates password.
	 * @param serverStoretype The server certificates storetype.
	 */
	public void setServerCertificates(String serverFilename, String serverPassword, String serverStoretype) {
		this.serverFilename  = serverFilename;
		this.serverPassword  = serverPassword;
		this.serverStoretype = serverStoretype;
	}

	/**
	 * Sets the login name and password for the proxy.
	 *
	 * @param proxyUsername Proxy user name.
	 * @param proxyPassword Proxy password.
	 */
	public void setProxyAuthentication(String proxyUsername, String proxyPassword)
	{
		this.proxyUsername = proxyUsername;
		this.proxyPassword = proxyPassword;
	}

	/**
	 * Sets the hostname and port to use for the proxy.
	 *
	 * @param proxyHostname The proxy hostname.
	 * @param proxyPort     The proxy port.
	 */
	public void setProxyHost(String proxyHostname, int proxyPort)
	{
		this.proxyHostname = proxyHostname;
		this.proxyPort     = proxyPort;
	}

	/**
	 * Sets the proxy type name.
	 *
	 * @param proxyType The proxy type.
	 */
	public void setProxyType(String proxyType)
	{
		this.proxyType = proxyType;
	}

	/**
	 * Clears the current proxy settings.
	 */
	public void clearProxySettings()
	{
		setProxyAuthentication(null, null);
		// A null proxy hostname makes connect skip all proxy settings, including the username,
		// password and type.
		setProxyHost(null, DEFAULT_PROXY_PORT);
		setProxyType(DEFAULT_PROXY_TYPE);
	}

    /**
     * Perform POP authentication and connect to the server.
     *
     * @exception  PopException  POP protocol exception.
     */
    public void connect() throws PopException
    {
    	try
    	{
			if(mode == PopSsl.IMPLICIT_SSL)
			{
				// The SSL context is passed through unchanged and may be null if setSSLContext was
				// never called.
				client = new IpClientSsl(hostname, port, connectTimeout, context);
				// Proxy settings are applied only when a hostname is set. Username, password and
				// type are forwarded even when null.
				if (proxyHostname != null)
				{
					client.setProxyHost(proxyHostname, proxyPort);
					client.setProxyAuthentication(proxyUsername, proxyPassword);
					client.setProxyType(proxyType);
				}

				if(serverFilename != null && serverPassword != null)
					((IpClientSsl)client).setServerCertificates(serverFilename, serverPassword, serverStoretype);

				if(clientFilename != null && clientPassword != null)
					((IpClientSsl)client).setClientCertificates(clientFilename, clientPassword, clientStoretype);

				// The read timeout is set before connecting, so it also covers the greeting read
				// below.
				client.setReadTimeout(readTimeout);
				((IpClientSsl)client).connect();
			} else {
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

			in  = new BufferedInputStream(client.getInputStream());
			out = new PrintWriter(new OutputStreamWriter(client.getOutputStream()));

			// The greeting must be read before any command is sent. It is also kept because both
			// login methods receive it.
			String prompt = readLine(in);
			debug(prompt);

			// STLS is sent over the plain connection. The socket is then wrapped, and in and out
			// are rebuilt, because the earlier streams still belong to the unencrypted socket.
			if(mode == PopSsl.STARTTLS)
			{
					issueCommand("STLS");

					// upgrade the plain connection to a secure one
					SecureSocket secureSocket = new SecureSocket(client.getSocket(), context);

					if(serverFilename != null && serverPassword != null)
						secureSocket.setServerCertificates(serverFilename, serverPassword, serverStoretype);

					if(clientFilename != null && clientPassword != null)
						secureSocket.setClientCertificates(clientFilename, clientPassword, clientStoretype);

					// Certificates must be set on secureSocket before its socket is taken and
					// installed on the client.
					client.setSocket(secureSocket.getSocket());

					in  = new BufferedInputStream(client.getInputStream());
					out = new PrintWriter(new OutputStreamWriter(client.getOutputStream()));
			}

			// auth mode 1 selects APOP login
			if (authMode == 1)
		    {
		        // Any other authMode value falls back to USER/PASS login.
		        loginAPOP(prompt);
		    }
		    else
		    {
		        loginPASS(prompt);
		    }

		    // The connected event fires only after login returned without an exception.
		    firePopConnected();
		} catch(Exception e) {
			if (client != null)
			{
				try { client.disconnect(); } catch (Exception ignored) { }
			}
			// Every failure, including runtime exceptions, is wrapped as a PopException that keeps
			// the message and the cause.
			throw new PopException(e.getMessage(), e);
		}
    }

    /**
     * Disconnect from an POP server.  This closes the socket gracefully.
     *
     * @exception  PopException  POP protocol exception.
     */
    public void disconnect() throws PopException
    {
        try
        {
            synchronized (this) {
                try {
                    issueCommand("QUIT");
                } finally {
                    client.disconnect();
                }
            }
        }
        catch (NullPointerException npe)
        {
            // If connect never created a client, the NullPointerException is reported as already
            // disconnected.
            throw new PopException("POP client already disconnected");
        }
        catch (Exception e)
        {
            throw new PopException(e.getMessage(), e);
        }
        finally
        {
            // Runs even when QUIT or the socket close failed, so the streams are always cleared
            // and the disconnected event always fires. The client field is left set.
            out = null;
            in  = null;
            firePopDisconnected();
        }
    }
}
