package com.elrorio.inet.imapssl;

import com.elrorio.inet.PlainSocketClient;
import com.elrorio.inet.SslServerSocketClient;
import com.elrorio.inet.SslSocketClient;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imap.ImapException;


import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;

import javax.net.ssl.SSLContext;

public class ImapSsl extends Imap {

	private PlainSocketClient connection = null;
	private SSLContext sslContext = null;
	private String password = null;
	private String username = null;
	private String clientCertificate = null;

	private String serverCertificate = null;
	private String serverPrivateKey = null;
	private String serverCaCertificate = null;
	private int timeout = IMPLICIT_SSL;

	private static final int AUTH_LOGIN = 1080;

	private static final String defaultProxyType;
	private String proxyHost = null;
	private int proxyPort = AUTH_LOGIN;
	private String proxyUser = null;
	private String proxyPassword = null;
	private String proxyType = defaultProxyType;

	public static final int IMPLICIT_SSL = 0;
	public static final int STARTTLS = 1;
	public static final int DEFAULT_PORT = 993;
	public static int AUTH_CRAM_MD5;

    public ImapSsl(String hostname, String username, String password) {
        super(hostname, username, password);
        setPort(DEFAULT_PORT);
    }

	public ImapSsl(String hostname,int port, String username, String password) {
		super(hostname, username, password);
		setPort(port);
	}

	public void setClientCertificates(String password, String pemCertFile) {
		this.password = password;
		this.username = pemCertFile;
	}

	public void setClientCertificates(String password, String pemCertFile,
			String pemKeyFile) {
		this.password = password;
		this.username = pemCertFile;
		clientCertificate = pemKeyFile;
	}

	public void setConnectionType(int type) {
		timeout = type;
	}

	public int getConnectionType() {
		return timeout;
	}

	public void setSSLContext(SSLContext context) {
		sslContext = context;
	}

	public void setServerCertificates(String pemCertFile, String pemKeyFile) {
		serverCertificate = pemCertFile;
		serverPrivateKey = pemKeyFile;
	}

	public void setServerCertificates(String pemCertFile, String pemKeyFile,
			String pemCaCertsFile) {
		serverCertificate = pemCertFile;
		serverPrivateKey = pemKeyFile;
		serverCaCertificate = pemCaCertsFile;
	}

	@Override
	public void setProxyAuthentication(String username, String password) {
		proxyUser = username;
		proxyPassword = password;
	}

	@Override
	public void setProxyHost(String proxyDNSNameOrIP, int proxyPort) {
		proxyHost = proxyDNSNameOrIP;
		this.proxyPort = proxyPort;
	}

	@Override
	public void setProxyType(String proxyType) {
		this.proxyType = proxyType;
	}

	@Override
	public void clearProxySettings() {
		setProxyAuthentication(null, null);
		setProxyHost(null, AUTH_LOGIN);
		setProxyType(defaultProxyType);
	}
private static final String[] texts; 
    
    static {
        defaultProxyType = decode("");
        texts = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
    }

    // XORs each character with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
	
	@Override
	public void connect() throws ImapException {
		try {
			if (timeout == IMPLICIT_SSL) {
				connection = new SslSocketClient(hostname, port,
						connectTimeout,
						sslContext);

				if (proxyHost != null) {
					connection.setProxyHost(proxyHost, proxyPort);
					connection.setProxyAuthentication(proxyUser, proxyPassword);
					connection.setProxyType(proxyType);
				}

				if ((serverCertificate != null) && (serverPrivateKey != null)) {
					((SslSocketClient) connection).setServerCertificates(serverCertificate, serverPrivateKey,
							serverCaCertificate);
				}

				if ((password != null) && (username != null)) {
					((SslSocketClient) connection).setClientCertificates(password, username, clientCertificate);
				}

				
				connection.setReadTimeout(readTimeout);  
				((SslSocketClient) connection).connect();
			}
			else
			{
				connection = new PlainSocketClient(hostname, port, connectTimeout
						);

				if (proxyHost != null) {
					connection.setProxyHost(proxyHost, proxyPort);
					connection.setProxyAuthentication(proxyUser, proxyPassword);
					connection.setProxyType(proxyType);
				}
				
				connection.setReadTimeout(readTimeout);  
				connection.connect();
			}
			input = new BufferedInputStream(connection.getInputStream());
			output = new BufferedOutputStream(connection.getOutputStream());

			fireImapConnected(hostname); 

			debug(readLine(input));

			if (timeout == STARTTLS) {
				issueCommand(texts[5]);

				SslServerSocketClient ssc = new SslServerSocketClient(connection.getSocket(), sslContext);

						if ((serverCertificate != null) && (serverPrivateKey != null)) {
							ssc.setServerCertificates(serverCertificate, serverPrivateKey,
						serverCaCertificate);
				}

				if ((password != null) && (username != null)) {
					ssc.setClientCertificates(password, username, clientCertificate);
				}

				connection.setSocket(ssc.createSocket());
				input = new BufferedInputStream(connection.getInputStream());
				output = new BufferedOutputStream(connection.getOutputStream());

			}

			if (authMode == 1) {
				loginCRAMMD5();
			} else {
				loginPASS();
			}

			issueCommand(texts[4]);
			currentMailbox = texts[3];
		} catch (Exception xe) {
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception ignored) {
				}
			}
			throw new ImapException(xe.getMessage(), xe);
		}
	}

	@Override
	public void disconnect() throws ImapException {
			try {
				synchronized (this) {

				try {
					issueCommand(texts[0]);
					issueCommand(texts[2]);
				} finally {
					connection.disconnect();
				}
			}
		} catch (NullPointerException nullPointerException) {
			throw new ImapException(texts[1]);
		} catch (Exception e) {                                                                  
			throw new ImapException(e.getMessage(), e);
		} finally {
			output = null;
			input = null;
			fireImapDisconnected(hostname);
		}
	}
}
