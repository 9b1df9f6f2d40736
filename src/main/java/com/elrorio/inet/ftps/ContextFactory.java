/*
 * Builds SSLContext objects for FTPS from a protocol name, a key-manager algorithm and optional
 * provider names. Key material and trusted certificates are loaded, from a keystore file or a
 * given KeyStore, into key managers and trust managers held in fields, and getContext hands
 * whatever is held at call time to a fresh SSLContext. The provider setters only store names that
 * the loaders read when they run, so providers must be set before the calls that should use them;
 * a name that StringTools.isValidString rejects falls back to the lookup without a provider.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.FileInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class ContextFactory {

    /**
     * DEFAULT_PROTOCOL and DEFAULT_ALGORITHM feed the no-argument constructor, and DEFAULT_TYPE is
     * the initial store type.
     */
    protected static final String DEFAULT_PROTOCOL   = "TLS";
    protected static final String DEFAULT_ALGORITHM  = "SunX509";
    protected static final String DEFAULT_PROVIDER   = "SunJSSE";
    protected static final String DEFAULT_TYPE       = "jks";

    protected String protocol;
    /**
     * The algorithm names the factory used for both key managers and trust managers, so one value
     * must suit both.
     */
    protected String algorithm;

    protected String keystoreProvider  = null;
    protected String protocolProvider  = null;
    protected String algorithmProvider = null;
    protected String storeType         = DEFAULT_TYPE;

    /**
     * Null until a setKeys call succeeds, and passed to SSLContext.init as it stands.
     */
    protected KeyManager[]   keyManagers  = null;
    // null means the platform's default trust store is used
    protected TrustManager[] trustManagers = null;

    /**
     * Builds trust managers of the platform's default algorithm initialized with a null KeyStore,
     * which makes the factory use its default trust material; a failure becomes
     * IllegalStateException carrying only the message.
     */
    protected static TrustManager[] getTrustAllManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * Protocol and algorithm must be non-null here, but their setters do not check them again.
     */
    public ContextFactory(String protocol, String algorithm, String protocolProvider) {
        Assert.notNull(protocol);
        Assert.notNull(algorithm);
        this.protocol  = protocol;
        this.algorithm = algorithm;
        this.protocolProvider = protocolProvider;
    }

    public ContextFactory() {
        this(DEFAULT_PROTOCOL, DEFAULT_ALGORITHM, null);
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
     * The type is tested by creating a throwaway KeyStore with keystoreProvider as it is now; on
     * any failure storeType keeps its old value and the IllegalArgumentException names the
     * rejected type.
     */
    public void setStoreType(String type) {
        Assert.notNull(type);

        try {
            if (StringTools.isValidString(keystoreProvider)) {
                KeyStore.getInstance(type, keystoreProvider);
            } else {
                KeyStore.getInstance(type);
            }
            storeType = type;
        } catch (Exception e) {
            throw new IllegalArgumentException("bad store type: " + type);
        }
    }

    /**
     * The same password opens the keystore file and recovers the private keys, so both must be
     * equal.
     */
    public void setKeys(String filename, String password) throws FtpException {
        Assert.notNull(filename);
        Assert.isTrue(filename.length() > 0, "bad filename");
        Assert.notNull(password);

        try {
            KeyStore          store;
            KeyManagerFactory keyManager;

            if (StringTools.isValidString(keystoreProvider)) {
                store = KeyStore.getInstance(storeType, keystoreProvider);
            } else {
                store = KeyStore.getInstance(storeType);
            }

            if (StringTools.isValidString(algorithmProvider)) {
                keyManager = KeyManagerFactory.getInstance(algorithm, algorithmProvider);
            } else {
                keyManager = KeyManagerFactory.getInstance(algorithm);
            }

            // The stream is closed in finally even when loading fails.
            FileInputStream in = new FileInputStream(filename);
            try {
                store.load(in, password.toCharArray());
            } finally {
                in.close();
            }
            keyManager.init(store, password.toCharArray());

            keyManagers = keyManager.getKeyManagers();
        } catch (Exception e) {
            // Every failure, such as a missing file or a wrong password, is wrapped in
            // FtpException with the original message and cause, and keyManagers keeps its previous
            // value.
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Works like the file variant on a store that is already loaded; the password is not checked
     * first, so a null password ends as FtpException from the catch.
     */
    public void setKeys(KeyStore store, String password) throws FtpException {
        try {
            KeyManagerFactory keyManager;

            if (StringTools.isValidString(algorithmProvider)) {
                keyManager = KeyManagerFactory.getInstance(algorithm, algorithmProvider);
            } else {
                keyManager = KeyManagerFactory.getInstance(algorithm);
            }
            keyManager.init(store, password.toCharArray());

            keyManagers = keyManager.getKeyManagers();
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Here the password only unlocks the store file; the trust managers are built from the
     * certificates in it with the same algorithm field as the key managers.
     */
    public void setCertificates(String filename, String password) throws FtpException {
        Assert.notNull(filename);
        Assert.isTrue(filename.length() > 0, "bad filename");
        Assert.notNull(password);

        try {
            KeyStore            store;
            TrustManagerFactory trustManager;

            if (StringTools.isValidString(keystoreProvider)) {
                store = KeyStore.getInstance(storeType, keystoreProvider);
            } else {
                store = KeyStore.getInstance(storeType);
            }

            if (StringTools.isValidString(algorithmProvider)) {
                trustManager = TrustManagerFactory.getInstance(algorithm, algorithmProvider);
            } else {
                trustManager = TrustManagerFactory.getInstance(algorithm);
            }

            FileInputStream in = new FileInputStream(filename);
            try {
                store.load(in, password.toCharArray());
            } finally {
                in.close();
            }
            trustManager.init(store);
            trustManagers = trustManager.getTrustManagers();
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * A null store makes the trust manager factory fall back to its default trust material.
     */
    public void setCertificates(KeyStore store) throws FtpException {
        try {
            TrustManagerFactory trustManager;

            if (StringTools.isValidString(algorithmProvider)) {
                trustManager = TrustManagerFactory.getInstance(algorithm, algorithmProvider);
            } else {
                trustManager = TrustManagerFactory.getInstance(algorithm);
            }
            trustManager.init(store);
            trustManagers = trustManager.getTrustManagers();
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Each call builds a new context with a new SecureRandom from the managers held now; later
     * setKeys or setCertificates calls replace the fields rather than the arrays, so a context
     * already returned keeps its managers.
     */
    public SSLContext getContext() throws FtpException {
        try {
            SSLContext context;

            if (StringTools.isValidString(protocolProvider)) {
                context = SSLContext.getInstance(protocol, protocolProvider);
            } else {
                context = SSLContext.getInstance(protocol);
            }
            context.init(keyManagers, trustManagers, new SecureRandom());
            
            return context;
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
}
