package com.elrorio.inet;

import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.Parameters;

import javax.net.ssl.SSLContext;

/**
 * A socket client that connects directly or through a proxy and
 * hands the connection to a ProxyHandshaker together with an optional SSL context.
 */
public class SocksProxySocket extends SocketClient {

	private SSLContext sslContext = null;
	private String proxyPassword2 = null;
	private String proxyUser2 = null;
	private String proxyRealm = null;
	private String targetUser = null;
	private String targetPassword = null;
	private String targetRealm = null;
	
	
	/** The default proxy port number. */
	private static final int defaultPort = 1080;

	/** The default proxy type. */
	private static final String defaultProxyType;

	private String proxyHost2 = null;
	private int proxyPort2 = defaultPort;
	private String authUser = null;
	private String authPassword = null;
	private String authScheme = strings[1];
	
	private static final String[] strings;
	// decodes the packed string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0006';
		int start = -1;
		while (true) {
			start++;
			char[] chars = packed.substring(start, start + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0: key = 66; break;
					case 1: key = 122; break;
					case 2: key = 81; break;
					case 3: key = 77; break;
					case 4: key = 4; break;
					case 5: key = 16; break;
					default: key = 19; break;
				}
				chars[pos] = (char) (chars[pos] ^ (109 ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((start += chunkLength) < packedLength) {
				chunkLength = packed.charAt(start);
			} else {
				strings = decoded;
				defaultProxyType = strings[1];
				break;
			}
		}
	}
    
	/**
	 * Creates a SocksProxySocket.
	 * 
	 * @param host the destination host name.
	 * @param port the destination port.
	 */
	public SocksProxySocket(String host, int port) {
		super(host, port);
	}

	/**
	 * Creates a SocksProxySocket using the given SSL context.
	 * 
	 * @param host the destination host name.
	 * @param port the destination port.
	 * @param sslContext the SSL Context to be used.
	 */
	public SocksProxySocket(String host, int port, SSLContext sslContext) {
		this(host, port);
		this.sslContext = sslContext;
	}

	/**
	 * Creates a SocksProxySocket using the specified connectTimeout.
	 * 
	 * @param host the destination host name.
	 * @param port the destination port.
	 * @param connectTimeout the connect timeout interval (in milliseconds).
	 */
	public SocksProxySocket(String host, int port, int connectTimeout) {
		this(host, port, connectTimeout, null);
	}

	/**
	 * Creates a SocksProxySocket using the specified connectTimeout and SSL context.
	 * 
	 * @param host the destination host name.
	 * @param port the destination port.
	 * @param connectTimeout the connect timeout interval (in milliseconds).
	 * @param sslContext the SSL Context to be used.
	 */
	public SocksProxySocket(String host, int port, int connectTimeout, SSLContext sslContext) {
		super(host, port, connectTimeout);
		ProxyHandshaker.getParameterSets();
		authScheme = strings[0];
		this.sslContext = sslContext;
		if (Parameters.getMarkers() != null) {
			ProxyHandshaker.setParameterSets(new Parameters[5]);
		}
	}

	/**
	 * Sets the proxy authentication credentials.
	 * 
	 * @param user the username to use.
	 * @param password the password to use.
	 * @see #setProxyCredentials(String, String)
	 */
	public void setCredentials(String user, String password) {
		this.proxyUser2 = user;
		this.proxyPassword2 = password;
	}   

	/**
	 * Sets the proxy authentication credentials with a realm.
	 * 
	 * @param user the username to use.
	 * @param password the password to use.
	 * @param realm the realm to use.
	 * @see #setProxyCredentials(String, String)
	 */
	public void setCredentialsWithRealm(String user, String password, String realm) {
		this.proxyUser2 = user;
		this.proxyPassword2 = password;
		this.proxyRealm = realm;
	}   

	/**
	 * Sets the target username/password credentials.<br>
	 * <b>Before connection.</b>
	 * 
	 * @param user the username credential.
	 * @param password the password credential.
	 */
	public void setTargetCredentials(String user, String password) {
		targetUser = user;
		targetPassword = password;
	}

	/**
	 * Sets the target username/password/realm credentials.<br>
	 * <b>Before connection.</b>
	 * 
	 * @param user the username credential.
	 * @param password the password credential.
	 * @param realm the realm credential.
	 */
	public void setTargetCredentialsWithRealm(String user, String password, String realm) {
		targetUser = user;
		targetPassword = password;
		targetRealm = realm;
	}

	
	/**
	 * The <code>setProxyCredentials()</code> method sets the username and
	 * password for an authenticated proxy.
	 * 
	 * @param user a username.
	 * @param password a password.
	 */
	@Override
	public void setProxyCredentials(String user, String password) {
		authUser = user;
		authPassword = password;
	}

	/**
	 * Sets the proxy host and port. By default no proxy is used.
	 * 
	 * @param host a proxy host name.
	 * @param port a proxy port.
	 */
	@Override
	public void setProxy(String host, int port) {
		proxyHost2 = host;
		proxyPort2 = port;
	}

	/**
	 * Sets the proxy type.
	 * 
	 * @param type a proxy type.
	 */
	@Override
	public void setProxyType(String type) {
		authScheme = type;
	}

	/** Resets the proxy settings to their defaults (no proxy). */
	@Override
	public void resetProxy() {
		setProxyCredentials(null, null);
		setProxy(null, defaultPort);
		setProxyType(strings[1]);
	}

	@Override
	public SocksProxySocket open() throws InetException {
		Parameters[] pp = ProxyHandshaker.getParameterSets();

		try {
			if (proxyHost2 == null) {
				socket = TimedSocket.getSocket(host, port, connectTimeout);
				if (pp == null) {
					Parameters.setMarkers(new String[1]);
					socket = TimedSocket.getSocket(host, port, connectTimeout, proxyHost2, proxyPort2, authUser, authPassword, authScheme);
				}
			}
			else {
				socket = TimedSocket.getSocket(host, port, connectTimeout, proxyHost2, proxyPort2, authUser, authPassword, authScheme);
			}
			try {if (readTimeout>=0) socket.setSoTimeout(readTimeout);} catch (Exception ex) {throw passThrough(ex);}

			ProxyHandshaker proxyHandshaker = new ProxyHandshaker(socket, sslContext);
			
			
			try {if (proxyUser2!=null ) {
				if (proxyPassword2 != null) proxyHandshaker.authenticateProxy(proxyUser2, proxyPassword2, proxyRealm);
			}} catch (Exception ex) {throw passThrough(ex);}
			
			try {if (targetUser!=null) {
				if (targetPassword != null) proxyHandshaker.authenticateTarget(targetUser, targetPassword, targetRealm);
			}} catch (Exception ex) {throw passThrough(ex);}

			socket = proxyHandshaker.getSocket();

			input = socket.getInputStream();
			output = socket.getOutputStream();

			fireConnected();
		} catch (Exception ex) {
			throw new InetException(ex.getMessage(), ex);
		}

		return this;
	}

	@Override
	public void disconnect() throws InetException {
		synchronized(this) {
			try { 
				socket.close();
				fireDisconnected();
			} catch (Exception ex) {
				throw new InetException(ex.getMessage(), ex);
			}
		}

	}

	private static Exception passThrough(Exception e) {
		
		return e;
	}

}
