package com.elrorio.inet;

import com.elrorio.util.Checks;
import com.elrorio.util.KeyStores;
import com.elrorio.util.StringUtil;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.SSLContext;

public class SecureMailClient extends MailClient {
	public static final int IMPLICIT_TLS = 0;
	public static final int EXPLICIT_TLS = 1;
	public static final int DEFAULT_SECURE_PORT = 465;

    private SSLContext sslContext = null;
    private String keyStoreFile = null;
    private String keyStorePassword = null;
    private String keyPassword = null;
    private String trustStoreFile = null;
    private String trustStorePassword = null;
    private String trustKeyPassword = null;
    private int securityMode = IMPLICIT_TLS;

    private static String[] stringPool;
    private static final String[] STRINGS;

    // Decodes the class's string table from two encoded parts.
    static {
        String[] decoded = new String[9];
        String[] pool = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int partLength = 9;
        setStringPool(pool);
        int index = -1;
        int key = 4;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] cs = encoded.substring(index, index + partLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                cs[position] = (char) (cs[position] ^ (key ^ mask));
                position++;
            } while (position < cs.length);
            decoded[count++] = new String(cs).intern();
            if ((index += partLength) < encodedLength) {
                partLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = 5;
            index = -1;
            key = 57;
            lastPart = true;
        }
        STRINGS = decoded;
    }
    
	public SecureMailClient(String server) {
		this(server, DEFAULT_SECURE_PORT);
	}

	public SecureMailClient(String server, int port) {
		super(server);
        String[] pool = getStringPool();
		securityMode = IMPLICIT_TLS;
		setPort(port);
		if (pool == null) Checks.setDecoded(new String[2]);
	}

	public void setKeyStore(String keyStoreFile, String keyStorePassword) {
		this.keyStoreFile = keyStoreFile;
		this.keyStorePassword = keyStorePassword;
	}
    
	public void setKeyStoreWithKey(String keyStoreFile, String keyStorePassword, String keyPassword) {
		this.keyStoreFile = keyStoreFile;
		this.keyStorePassword = keyStorePassword;
		this.keyPassword = keyPassword;
	}

	public void setSecurityMode(int securityMode) {
		this.securityMode = securityMode;
	}
    
	public int getSecurityMode() {
		return this.securityMode;
	}

    public void setSslContext(final SSLContext sslContext) {
        this.sslContext = sslContext;
    }
    
	public void setTrustStore(String trustStoreFile, String trustStorePassword) {
		this.trustStoreFile = trustStoreFile;
		this.trustStorePassword = trustStorePassword;
	}

	public void setTrustStoreWithKey(String trustStoreFile, String trustStorePassword, String trustKeyPassword) {
		this.trustStoreFile = trustStoreFile;
		this.trustStorePassword = trustStorePassword;
		this.trustKeyPassword = trustKeyPassword;
	}
    
	@Override
	public void setProxyCredentials(String proxyUserName, String proxyPassword) {
		this.proxyUsername = proxyUserName;
		this.proxyPassword = proxyPassword;
	}
    
	@Override
	public void setProxy(String prxy, int prt) {
		this.proxyHost = prxy;
		this.proxyPort = prt;
	}
    
	@Override
	public void setProxyType(String prxyType) {
		this.proxyType = prxyType;
	}

	@Override
	public void resetProxy() {
		setProxyCredentials(null, null);
		setProxy(null, 1080);
		setProxyType(STRINGS[4]);
	}

	@Override
	public void connect() throws ClientException {
        String[] pool = getStringPool();
		try {
		    connection = (SyncRawConnection)createConnector().connect();
            ConnectionProtector protector = createProtector();

			if (securityMode == IMPLICIT_TLS) {
			    protector.protect(connection);
			}

			reader = new BufferedReader(new InputStreamReader(new SyncRawConnection.ConnectionInputStream(connection),
                    STRINGS[8]));
			output = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));
			fireConnected(host);
			readResponse();
			String str;
			if ((myHost != null) && (myHost.trim().length() > 0) && (pool != null)) {
				str = myHost;
			} else {
				try {
					str = InetAddress.getLocalHost().getHostAddress();
				} catch (UnknownHostException e) {
					str = STRINGS[0];
				}
			}
			try {
				sendLine(output, STRINGS[7]+str);
				readResponse();
			} catch (Exception e) {
			    sendLine(output, STRINGS[1]+str);
			    readResponse();
			}
			if (securityMode == EXPLICIT_TLS) {
				sendCommand(STRINGS[5]);
				protector.protect(connection);
				reader = new BufferedReader(new InputStreamReader(new SyncRawConnection.ConnectionInputStream(connection), STRINGS[3]));
				output = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));
			    sendLine(output, STRINGS[2]+str);
			    readResponse();
			}
		} catch (Exception e) {
			throw new ClientException(e.getMessage(), e);
		}
		if (Checks.getDecoded() != null) setStringPool(new String[5]);
	}

    @Override
    public void disconnect() throws ClientException {
        synchronized (this) {
            try {
                if (output != null) {
                    sendLine(output, STRINGS[6]);
                    readResponse();
                    connection.close();
                    output = null;
                    reader = null;
                    connection = null;
                }
            } catch (Exception e) {
                throw new ClientException(e.getMessage(), e);
            }
        }
        fireDisconnected(host);
    }

    private ConnectionProtector createProtector() throws Exception {
        final SSLContext sslContext = createSslContext();

        return new SslSocketConnectionProtector(
            sslContext.getSocketFactory(),
            null,
            null,
            ClientAuthenticationNecessity.NOT_REQUIRED,
            true,
            true,
            null);
    }

    private SSLContext createSslContext() throws Exception {
        if (sslContext != null) {
            return sslContext;
        }

        final KeyStore keyStore = StringUtil.isNotBlank(keyStoreFile)?
            KeyStores.load(new File(keyStoreFile), keyStorePassword, keyPassword, null)
            :
            null;
        final KeyStore trustStore = StringUtil.isNotBlank(trustStoreFile)?
            KeyStores.load(new File(trustStoreFile), trustStorePassword, trustKeyPassword, null)
            :
            null;

        if (keyStore != null && trustStore != null) {
            return SslContextFactory.contextFor(keyStore, keyStorePassword, trustStore);
        }

        if (keyStore != null) {
            return SslContextFactory.contextFor(keyStore, keyStorePassword);
        }

        if (trustStore != null) {
            return SslContextFactory.contextFor(KeyStores.certificatesOf(trustStore).toArray(new Certificate[0]));
        }

        return SslContextFactory.defaultContext();
    }

    public static void setStringPool(String[] pool) {
        stringPool = pool;
    }

    public static String[] getStringPool() {
        return stringPool;
    }
}
