package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Factory of SSL contexts used for FTPS connections. Unless other trust managers are given, the platform's default trust managers are used.
 */
public class ContextFactory {
	private static final String[] STRINGS = new String[10];

	static {
		int next = decodeStrings(STRINGS, 0, "", 12, 29);
		decodeStrings(STRINGS, next, "", 7, 126);
	}

	protected static final String DEFAULT_PROTOCOL = STRINGS[7];
	protected static final String DEFAULT_ALGORITHM = STRINGS[8];
	protected static final String DEFAULT_PROVIDER = STRINGS[1];
	protected static final String DEFAULT_TYPE = STRINGS[9];

	protected String protocol;
	protected String algorithm;
    protected String keystoreProvider;
	protected String protocolProvider;
    protected String algorithmProvider;
	protected String storeType;
	protected KeyManager[] keyManagers;
	protected TrustManager[] trustManagers;

    protected static TrustManager[] getTrustAllManagers() {
		return new TrustManager[] {
			new X509TrustManager() {
				public boolean isClientTrusted(X509Certificate[] cert) { return true; }
				public boolean isServerTrusted(X509Certificate[] cert) { return true; }
				public void checkClientTrusted(X509Certificate[] cert, String authType) { }
				public void checkServerTrusted(X509Certificate[] cert, String authType) { }
				public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
			}
		};
    }

	private static TrustManager[] getDefaultTrustManagers() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			return tmf.getTrustManagers();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Full constructor for the context factory
	 * @param protocol protocol name to use
	 * @param algorithm algorithm name to use
	 * @param algorithmProvider provider of algorithm
	 * @param protocolProvider provider of protocol
	 * @param keystoreProvider provider of key store
	 * @param storeType type of the storage
	 * @param keyManagers user-defined implementation of the KeyManager interface
	 * @param trustManagers user-defined implementation of the TrustManager interface
	 */
    public ContextFactory(String protocol, String algorithm,
                          String keystoreProvider, String protocolProvider, String algorithmProvider,
                          String storeType, KeyManager[] keyManagers, TrustManager[] trustManagers) {
        this.protocol = protocol;
        this.algorithm = algorithm;
        this.keystoreProvider = keystoreProvider;
        this.protocolProvider = protocolProvider;
        this.algorithmProvider = algorithmProvider;
        this.storeType = storeType;
        this.keyManagers = keyManagers;
        this.trustManagers = trustManagers;
    }

	public ContextFactory(String protocol, String algorithm, String protocolProvider) {
		this(protocol, algorithm, null, protocolProvider, null, STRINGS[3], null, getDefaultTrustManagers());
	}

	public ContextFactory() {
		this(STRINGS[5], STRINGS[4], null);
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getStoreType() {
		return storeType;
	}

	/**
	 * Sets the key store type used for storing keys and certificates.
	 * @param storeType storeType String representing the store type
	 */
	public void setStoreType(String storeType) {
		Parameters[] parameters = FtpsClient.getSharedParameters();
		Assert.notNull(storeType);
		try {
			// Check for support
			if (StringUtils.isNotBlank(keystoreProvider)) {
				KeyStore.getInstance(storeType, keystoreProvider);
				if (parameters != null) {
					KeyStore.getInstance(storeType);
				}
			} else {
				KeyStore.getInstance(storeType);
			}
			// If no exception on above line, it's supported
			this.storeType = storeType;
		} catch (Exception e) {
			throw new IllegalArgumentException(STRINGS[6] + storeType);
		}
	}

	/**
	 * Loads the keys from the specified certificate file using string password. Supports any of the key store types.
	 * @param keyFile name of file to read
	 * @param keyStorePassword password used to access data
	 * @throws FtpException in case of an exception
	 */
	public void setKeys(String keyFile, String keyStorePassword) throws FtpException {
		Assert.notNull(keyFile);
		Assert.isTrue(keyFile.length() > 0, STRINGS[0]);
		Assert.notNull(keyStorePassword);
		try {
			try (InputStream stream = Files.newInputStream(Paths.get(keyFile))) {
				KeyStore keyStore;
				KeyManagerFactory kmf;

				if (StringUtils.isNotBlank(keystoreProvider)) {
					keyStore = KeyStore.getInstance(storeType, keystoreProvider);
				} else {
					keyStore = KeyStore.getInstance(storeType);
				}
				if (StringUtils.isNotBlank(algorithmProvider)) {
					kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), algorithmProvider);
				} else {
					kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				}

				keyStore.load(stream, keyStorePassword.toCharArray());
				kmf.init(keyStore, keyStorePassword.toCharArray());
				keyManagers = kmf.getKeyManagers();
			}
		} catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	/**
	 * Loads the keys from the specified Keystore.
	 * @param keyStore instance of the KeyStore
	 * @param keyStorePassword password used to acces data
	 * @throws FtpException in case of an exception
	 */
	public void setKeys(KeyStore keyStore, String keyStorePassword) throws FtpException {
		Parameters[] parameters = FtpsClient.getSharedParameters();
		try {
			KeyManagerFactory kmf;
			if (StringUtils.isNotBlank(algorithmProvider)) {
				kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), algorithmProvider);
				if (parameters != null) {
					kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				}
			} else {
				kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			}
            kmf.init(keyStore, keyStorePassword.toCharArray());
			keyManagers = kmf.getKeyManagers();
		} catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	/**
	 * Loads the server certificates from the specified certificate file using string password. Supports any of the key store types.
	 * @param keyFile name of the file to load
	 * @param keyStorePassword password used getting to stored data
	 * @throws FtpException in case of an exception
	 */
	public void setCertificates(String keyFile, String keyStorePassword) throws FtpException {
		Assert.notNull(keyFile);
		Assert.isTrue(keyFile.length() > 0, STRINGS[2]);
		Assert.notNull(keyStorePassword);
		try {
			try (InputStream stream = Files.newInputStream(Paths.get(keyFile))) {
				KeyStore keyStore;
				TrustManagerFactory tmf;
				if (StringUtils.isNotBlank(keystoreProvider)) {
					keyStore = KeyStore.getInstance(storeType, keystoreProvider);
				} else {
					keyStore = KeyStore.getInstance(storeType);
				}
				if (StringUtils.isNotBlank(algorithmProvider)) {
					tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm(), algorithmProvider);
				} else {
					tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				}

				keyStore.load(stream, keyStorePassword.toCharArray());
				tmf.init(keyStore);
				trustManagers = tmf.getTrustManagers();
			}
		} catch (Exception e) {
			throw new FtpException(e);
		}
	}

	/**
	 * Loads the certificates from the specified keystore
	 * @param keyStore instance of the KeyStore
	 * @throws FtpException in case of an exception
	 */
	public void setCertificates(KeyStore keyStore) throws FtpException {
		try {
			TrustManagerFactory tmf;
			if (StringUtils.isNotBlank(algorithmProvider)) {
				tmf = TrustManagerFactory.getInstance(algorithm, algorithmProvider);
			} else {
				tmf = TrustManagerFactory.getInstance(algorithm);
			}
            tmf.init(keyStore);
			trustManagers = tmf.getTrustManagers();
		} catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	/**
	 * Creates a {@link SSLContext} from the current keys and certificates
	 * @return ssl context instance
	 * @throws com.elrorio.inet.ftp.FtpException in case of an exception
	 */
	public SSLContext getContext() throws FtpException {
		try {
			return SslContextFactory.contextFor(keyManagers, trustManagers, false);
		} catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
    }

    public String getAlgorithmProvider() {
        return algorithmProvider;
    }

    public void setAlgorithmProvider(String algorithmProvider) {
        this.algorithmProvider = algorithmProvider;
    }

    public String getKeystoreProvider() {
        return keystoreProvider;
    }

    public void setKeystoreProvider(String keystoreProvider) {
        this.keystoreProvider = keystoreProvider;
    }

    public String getProtocolProvider() {
        return protocolProvider;
    }

    public void setProtocolProvider(String protocolProvider) {
        this.protocolProvider = protocolProvider;
    }

    /**
     * Decodes one packed string table into the target array, starting at the given index: the first chunk has the
     * given length, every following chunk is preceded by a character holding its length.
     * @return index after the last decoded string
     */
    private static int decodeStrings(String[] target, int index, String packed, int firstLength, int seed) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (seed ^ keyAt(i % 7)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int keyAt(int index) {
        switch (index) {
            case 0:
                return 116;
            case 1:
                return 26;
            case 2:
                return 2;
            case 3:
                return 13;
            case 4:
                return 107;
            case 5:
                return 63;
            default:
                return 55;
        }
    }
}
