package com.elrorio.inet.imap;

import com.elrorio.inet.imap2.ImapClient;
import com.elrorio.inet.connection.TimedConnection;
import com.elrorio.inet.ssl.SecureProxyClient;
import com.elrorio.inet.ssl.SslSocketWrapper;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;

import javax.net.ssl.SSLContext;

/**
 * An IMAPS client supports both tunnel mode and direct mode for secure delivery over SSL.
 */
public class ImapSslClient extends ImapClient {
	
	private TimedConnection connection = null;
	private SSLContext sslContext = null;
	private String authUser = null;
	private String authPassword = null;
	private String authRealm = null;
	private String tunnelUser = null;
	private String tunnelPassword = null;
	private String tunnelRealm = null;
	private int connectionMode = MODE_DIRECT; // default to direct mode
	
	private static final int DEFAULT_PROXY_PORT2;
	private static final String DEFAULT_PROXY_TYPE2;
	private static final String[] messages = new String[] {xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))};
	static {
		DEFAULT_PROXY_PORT2 = 1080;
        DEFAULT_PROXY_TYPE2 = xorString(xorChars(""));
	}
	
	private String proxyHost3 = null;
	private int proxyPort3 = DEFAULT_PROXY_PORT2;
	private String proxyUser3 = null;
	private String proxyPassword3 = null;
	private String proxyType2 = DEFAULT_PROXY_TYPE2;
	
	public static final int MODE_DIRECT = 0;
	public static final int MODE_TUNNEL = 1;
	public static final int DEFAULT_PORT = 993;
	public static boolean toggleFlag;
	
	/**
     * Create default IMAPS client with all defaults set. 
     */
	public ImapSslClient(String host, String username, String password) {
        super(host, username, password);
        this.setPort(DEFAULT_PORT);
    }
	
	/**
     * Create default IMAPS client with port set. All other defaults are set. 
     * 
     * @param host
     * @param port
     * @param username
     * @param password
     */
    public ImapSslClient(String host, int port, String username, String password) {
        super(host, username, password);
        boolean flag = toggleFlag;
        this.setPort(port);
        if (AbstractEvent.toggleFlag) {
            toggleFlag = !flag;
        }
    }
    
    /**
	 * Set credentials for authenticating to IMAPS host, if necessary.
	 * 
	 * @param username IMAPS host authentication username
	 * @param password IMAPS host authentication password
	 * 
	 */
	public void setAuthCredentials(String username, String password) {
		authUser = username;
		authPassword = password;
	}
	
	/**
	 * Set credentials with realm username/password for authenticating 
	 * to IMAPS host.
	 * 
	 * @param username IMAPS host authentication username
	 * @param password IMAPS host authentication password
	 * @param realm IMAPS host authentication realm
	 */
    public void setAuthCredentialsWithRealm(String username, String password, String realm) {
		authUser = username;
		authPassword = password;
		authRealm = realm;
	}
	
	/**
	 * Set connection mode to direct (default) or tunnel.
	 * <br /><br />
	 * The following mode types apply: <br />
	 * <code>MODE_DIRECT</code><br />
	 * <code>MODE_TUNNEL</code>
	 * 
	 */
    public void setConnectionMode(int mode) {
		this.connectionMode = mode;
	}
	
	/**
	 * Get the current connection mode. <br />
	 */
    public int getConnectionMode() {
		return this.connectionMode;
	}
	
	/**
     * Set the {@link javax.net.ssl.SSLContext}.
     */
    public void setSslContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }
	
    /**
	 * Set credentials for authenticating to secure proxy, if necessary. 
	 * 
	 * @param username proxy username
	 * @param password proxy password
	 */
	public void setTunnelCredentials(String username, String password) {
		tunnelUser = username;
		tunnelPassword = password;
	}
	
	/**
	 * Set credentials with realm username/password for authenticating to 
	 * secure proxy, if necessary. 
	 * 
	 * @param username secure proxy username
	 * @param password secure proxy password
	 * @param realm secure proxy realm
	 */
    public void setTunnelCredentialsWithRealm(String username, String password, String realm) {
		tunnelUser = username;
		tunnelPassword = password;
		tunnelRealm = realm;
	}
	
	/**
	 * Set credentials for authenticating to proxy server, if necessary. 
	 * 
	 * @param username proxy username
	 * @param password proxy password
	 */
	@Override
	public void setProxyCredentials(String username, String password) {
		proxyUser3 = username;
		proxyPassword3 = password;
	}
	
	/**
	 * Set proxy server information, optional.
	 * 
	 * @param proxyHost proxy host
	 * @param proxyPort proxy port
	 */
	@Override
	public void setProxy(String proxyHost, int proxyPort) {
		proxyHost3 = proxyHost;
		proxyPort3 = proxyPort;
	}
	
	/**
	 * Set proxy server type.
	 * 
	 * @param proxyType proxy type
	 */
	@Override
	public void setProxyType(String proxyType) {
		proxyType2 = proxyType;
	}
	
	/**
	 * Reset all proxy settings.
	 */
	@Override
	public void resetProxy() {
		setProxyCredentials(null, null);
		setProxy(null, DEFAULT_PROXY_PORT2);
		setProxyType(DEFAULT_PROXY_TYPE2);
	}
	
	/**
	 * Connect to the IMAPS server.
	 */
	@Override
	public void connect() throws ImapException {
		boolean flag = toggleFlag;
    	try {
    		connecting: {
	    		if (this.connectionMode == MODE_DIRECT) {
	    			this.connection = new SecureProxyClient(this.host, this.port, this.timeout, this.sslContext);
			    	if (proxyHost3 != null) {
			    		this.connection.setProxy(proxyHost3, proxyPort3);
			    		this.connection.setProxyCredentials(proxyUser3, proxyPassword3);
			    		this.connection.setProxyType(proxyType2);
			    	}
			    	if (tunnelUser != null && tunnelPassword != null) {
			    		((SecureProxyClient)this.connection).setTrustStore(tunnelUser, tunnelPassword, tunnelRealm);
			    	}
			    	if (authUser != null && authPassword != null) {
			    		((SecureProxyClient)this.connection).setKeyStore(authUser, authPassword, authRealm);
			    	}
			    	this.connection.setReadTimeout(this.readTimeout);
			    	((SecureProxyClient)this.connection).connect();
			    	if (!flag) {
			    		break connecting;
			    	}
			    	AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
	    		}
    			this.connection = new TimedConnection(this.host, this.port, this.timeout);
		    	if (proxyHost3 != null) {
		    		connection.setProxy(proxyHost3, proxyPort3);
		    		connection.setProxyCredentials(proxyUser3, proxyPassword3);
		    		connection.setProxyType(proxyType2);
		    	}
		    	this.connection.setReadTimeout(this.readTimeout);
		    	this.connection.connect();
    		}
	    	this.input = new BufferedInputStream(connection.getInput());
	    	this.output = new BufferedOutputStream(connection.getOutput());
	    	fireConnected(host);
	    	logLine(readLine(this.input));
	    	if (this.connectionMode == MODE_TUNNEL) {
	    		sendCommand(messages[5]);
	    		// wrap the established socket in SSL
		    	SslSocketWrapper socketWrapper = new SslSocketWrapper(this.connection.getSocket(), this.sslContext);
		    	if (tunnelUser != null && tunnelPassword != null) {
		    		socketWrapper.loadTrustStore(tunnelUser, tunnelPassword, tunnelRealm);
		    	}
		    	if (authUser != null && authPassword != null) {
		    		socketWrapper.loadKeyStore(authUser, authPassword, authRealm);
		    	}
		    	this.connection.attach(socketWrapper.startTls());
		    	this.input = new BufferedInputStream(connection.getInput());
		    	this.output = new BufferedOutputStream(connection.getOutput());
    		}
	    	if (this.mode == MODE_TUNNEL) {
	    		authenticateCramMd5();
	    		if (flag) {
	    			login();
	    		}
	    	} else {
	    		login();
	    	}
	    	sendCommand(messages[3]);
	    	selectedFolder = messages[4];
    	} catch (Exception e) {
    		throw new ImapException(e.getMessage(), e);
    	}
    }
	
	/**
	 * Disconnect from the IMAPS server.
	 */
	@Override
	public void disconnect() throws ImapException {
        try {
            synchronized (this) {
            	sendCommand(messages[2]);
            	sendCommand(messages[1]);
                this.connection.disconnect();
            }
        } catch (NullPointerException ne) {
        	throw new ImapException(messages[0]);
        } catch (Exception e) {
            throw new ImapException(e.getMessage(), e);
        } finally {
            this.output = null;
            this.input = null;
            fireDisconnected(host);
        }
    }

    private static char[] xorChars(String x) {
        char[] chars = x.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'L';
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (c ^ 'z');
                    break;
                case 1:
                    chars[i] = (char) (c ^ 1 << 3);
                    break;
                case 2:
                    chars[i] = (char) (c ^ 1 << 3 ^ 3);
                    break;
                case 3:
                    chars[i] = (char) (c ^ '^');
                    break;
                default:
                    chars[i] = (char) (c ^ 'L');
            }
        }
        return new String(chars).intern();
    }

}
