package com.elrorio.inet.conn;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL configuration.
 */
public class SslConfig {

    protected static final String defaultProtocol = xorDecode(toXorChars(""));
    protected static final String defaultAlgorithm = xorDecode(toXorChars(""));
    protected static final String defaultProviderName = xorDecode(toXorChars(""));
    protected static final String defaultKeyStoreType = xorDecode(toXorChars(""));

    protected String protocol;

    protected String algorithm;

    protected String keyStoreProvider = null;

    protected String sslProvider = null;

    protected String keyManagerProvider = null;

    protected String keyStoreType = defaultKeyStoreType;

    protected KeyManager[] keyManagers = null;

    protected TrustManager[] trustManagers = createDefaultTrustManagers();

    static protected TrustManager[] createDefaultTrustManagers() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            return tmf.getTrustManagers();
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Constructs SSL Config.
     */
    public SslConfig(String protocol, String algorithm, String sslProvider) {
        Assert.notNull(protocol);
        Assert.notNull(algorithm);

        this.protocol = protocol;
        this.algorithm = algorithm;
        this.sslProvider = sslProvider;
    }

    /**
     * Default SSL Configuration
     */
    public SslConfig() {
        this(defaultProtocol, defaultAlgorithm, null);
    }

    /**
     * Returns protocol name which will be requested in
     * SSLContext.getInstance(String) method.
     *
     * @return protocol name
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Sets protocol name. Protocol name will be requested in
     * SSLContext.getInstance(String) method.
     *
     * @param protocol protocol name.
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Returns algorithm name.
     *
     * @return algorithm name.
     */
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * Sets algorithm name.
     *
     * @param algorithm algorithm name.
     */
    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Returns key store type.
     *
     * @return keystore type
     */
    public String getKeyStoreType() {
        return keyStoreType;
    }

    /**
     * Sets key store type. Key store instance could be created with:
     * <CODE>KeyStore.getInstance(String)</CODE>.
     *
     * @param keyStoreType key store type
     */
    public void setKeyStoreType(String keyStoreType) {
        Assert.notNull(keyStoreType);

        try {
            if (StringTools.isValidString(keyStoreProvider))
                KeyStore.getInstance(keyStoreType, keyStoreProvider);
            else
                KeyStore.getInstance(keyStoreType);

            this.keyStoreType = keyStoreType;
        }
        catch (Exception e) {
            throw new IllegalArgumentException(messages[1] + keyStoreType);
        }
    }

    /**
     * Loads keystore from file and initializes key managers with them.
     *
     * @param filePath filename of keystore to load.
     * @param password key store password.
     * @throws com.elrorio.inet.ftp2.FtpException if there was some problem loading the key store.
     */
    public void loadKeyManagers(String filePath, String password) throws FtpException {
        Assert.notNull(filePath);
        Assert.isTrue(filePath.length() > 0, messages[0]);
        Assert.notNull(password);

        try {
            KeyStore ks;
            KeyManagerFactory kmf;

            if (StringTools.isValidString(keyStoreProvider))
                ks = KeyStore.getInstance(keyStoreType, keyStoreProvider);
            else
                ks = KeyStore.getInstance(keyStoreType);

            if (StringTools.isValidString(keyManagerProvider))
                kmf = KeyManagerFactory.getInstance(algorithm, keyManagerProvider);
            else
                kmf = KeyManagerFactory.getInstance(algorithm);

            try (FileInputStream storeIn = new FileInputStream(filePath)) {
                ks.load(storeIn, password.toCharArray());
            }
            kmf.init(ks, password.toCharArray());
            keyManagers = kmf.getKeyManagers();
        }
        catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Initializes key managers from already loaded key store.
     *
     * @param ks key store which key managers will be initialized from.
     * @param password key store password.
     * @throws com.elrorio.inet.ftp2.FtpException if there was some problem loading the key store.
     */
    public void initKeyManagers(KeyStore ks, String password) throws FtpException {
        try {
            KeyManagerFactory kmf;

            if (StringTools.isValidString(keyManagerProvider))
                kmf = KeyManagerFactory.getInstance(algorithm, keyManagerProvider);
            else
                kmf = KeyManagerFactory.getInstance(algorithm);

            kmf.init(ks, password.toCharArray());
            keyManagers = kmf.getKeyManagers();
        }
        catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Loads keystore from file and initializes trust managers with them.
     *
     * @param filePath filename of keystore to load.
     * @param password key store password.
     * @throws com.elrorio.inet.ftp2.FtpException if there was some problem loading the key store.
     */
    public void loadTrustManagers(String filePath, String password) throws FtpException {
        Assert.notNull(filePath);
        Assert.isTrue(filePath.length() > 0, messages[0]);
        Assert.notNull(password);

        try {
            KeyStore ks;
            TrustManagerFactory tmf;

            if (StringTools.isValidString(keyStoreProvider))
                ks = KeyStore.getInstance(keyStoreType, keyStoreProvider);
            else
                ks = KeyStore.getInstance(keyStoreType);

            if (StringTools.isValidString(keyManagerProvider))
                tmf = TrustManagerFactory.getInstance(algorithm, keyManagerProvider);
            else
                tmf = TrustManagerFactory.getInstance(algorithm);

            try (FileInputStream storeIn = new FileInputStream(filePath)) {
                ks.load(storeIn, password.toCharArray());
            }
            tmf.init(ks);
            trustManagers = tmf.getTrustManagers();
        }
        catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Initializes trust managers from already loaded key store.
     *
     * @param ks key store which key managers will be initialized from.
     * @throws com.elrorio.inet.ftp2.FtpException if there was some problem loading the key store.
     */
    public void initTrustManagers(KeyStore ks) throws FtpException {
        try {
            TrustManagerFactory tmf;

            if (StringTools.isValidString(keyManagerProvider))
                tmf = TrustManagerFactory.getInstance(algorithm, keyManagerProvider);
            else
                tmf = TrustManagerFactory.getInstance(algorithm);

            tmf.init(ks);
            trustManagers = tmf.getTrustManagers();
        }
        catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Creates SSL context with previously loaded key and trust managers.
     *
     * @return SSL context
     * @throws com.elrorio.inet.ftp2.FtpException if there was some problem during context creation.
     */
    public SSLContext createSslContext() throws FtpException {
        try {
            SSLContext ctx;

            if (StringTools.isValidString(sslProvider))
                ctx = SSLContext.getInstance(protocol, sslProvider);
            else
                ctx = SSLContext.getInstance(protocol);

            ctx.init(keyManagers, trustManagers, new SecureRandom());

            return ctx;
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public String getKeyManagerProvider() {
        return keyManagerProvider;
    }

    /**
     * Sets the name of the cryptographic service provider which supply algorithm
     * implementation for key manager factory.
     *
     * @param name provider name.
     */
    public void setKeyManagerProvider(String name) {
        this.keyManagerProvider = name;
    }

    public String getKeyStoreProvider() {
        return keyStoreProvider;
    }

    /**
     * Sets the name of the cryptographic service provider which supply algorithm
     * implementation for key store factory .
     *
     * @param name provider name.
     */
    public void setKeyStoreProvider(String name) {
        this.keyStoreProvider = name;
    }

    public String getSslProvider() {
        return sslProvider;
    }

    /**
     * Sets the name of the cryptographic service provider which supply algorithm
     * implementation for ssl context generation.
     *
     * @param name provider name.
     */
    public void setSslProvider(String name) {
        this.sslProvider = name;
    }

	private static char[] toXorChars(String paramString) {
		char[] arrayOfChar = paramString.toCharArray();
		if (arrayOfChar.length < 2) {
			arrayOfChar[0] = (char) ((int) arrayOfChar[0] ^ (int) '!');
		}
		return arrayOfChar;
	}

	private static String xorDecode(char[] paramArrayOfChar) {
		char[] arrayOfChar = paramArrayOfChar;
		int j = arrayOfChar.length;
		for (int i = 0; i < j; i++) {
			int k = -1;
			switch (i % 5) {
			case 0:
				k = '9';
				break;
			case 1:
				k = 'v';
				break;
			case 2:
				k = '8';
				break;
			case 3:
				k = '\r';
				break;
			default:
				k = '!';
			}
			arrayOfChar[i] = (char) ((int) arrayOfChar[i] ^ k);
		}
		return (new String(arrayOfChar)).intern();
	}

	private static final String[] messages;

	static {
		int i = 0;

		String[] decodeds = new String[2];

		decodeds[i++] = xorDecode(toXorChars(""));
		decodeds[i++] = xorDecode(toXorChars(""));
		messages = decodeds;

	}
}
