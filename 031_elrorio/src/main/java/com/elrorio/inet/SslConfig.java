package com.elrorio.inet;

import com.elrorio.SslContextFactory;
import com.elrorio.Preconditions;
import com.elrorio.StringUtils;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslConfig {

    protected static final String defaultKeyManagerAlgorithm;
    protected static final String defaultTrustManagerAlgorithm;
    protected static final String defaultSslProtocol;
    protected static final String defaultKeyStoreType;
    protected String keyManagerAlgorithm;
    protected String trustManagerAlgorithm;
    protected String keyStoreProvider;
    protected String sslProtocol;
    protected String securityProvider;
    protected String keyStoreType;
    protected KeyManager[] keyManagers;
    protected TrustManager[] trustManagers;
    private static final String[] strings;

    static {
        String[] values = new String[2];
        defaultKeyStoreType = SslConfig.decodeString(SslConfig.decodeChars(""));
        defaultKeyManagerAlgorithm = SslConfig.decodeString(SslConfig.decodeChars(""));
        defaultTrustManagerAlgorithm = SslConfig.decodeString(SslConfig.decodeChars(""));
        defaultSslProtocol = SslConfig.decodeString(SslConfig.decodeChars(""));
        values[0] = SslConfig.decodeString(SslConfig.decodeChars(""));
        values[1] = SslConfig.decodeString(SslConfig.decodeChars(""));
        strings = values;
    }

    protected static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            return tmf.getTrustManagers();
        }
        catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public SslConfig(String keyManagerAlgorithm, String trustManagerAlgorithm, String keyStoreProvider, String sslProtocol, String securityProvider, String keyStoreType, KeyManager[] keyManagers, TrustManager[] trustManagers) {
        this.keyManagerAlgorithm = keyManagerAlgorithm;
        this.trustManagerAlgorithm = trustManagerAlgorithm;
        this.keyStoreProvider = keyStoreProvider;
        this.sslProtocol = sslProtocol;
        this.securityProvider = securityProvider;
        this.keyStoreType = keyStoreType;
        this.keyManagers = keyManagers;
        this.trustManagers = trustManagers;
    }

    public SslConfig(String keyManagerAlgorithm, String trustManagerAlgorithm, String sslProtocol) {
        this(keyManagerAlgorithm, trustManagerAlgorithm, null, sslProtocol, null, defaultKeyStoreType, null, SslConfig.defaultTrustManagers());
    }

    public SslConfig() {
        this(defaultKeyManagerAlgorithm, defaultTrustManagerAlgorithm, null);
    }

    public String getKeyManagerAlgorithm() {
        return this.keyManagerAlgorithm;
    }

    public void setKeyManagerAlgorithm(String keyManagerAlgorithm) {
        this.keyManagerAlgorithm = keyManagerAlgorithm;
    }

    public String getTrustManagerAlgorithm() {
        return this.trustManagerAlgorithm;
    }

    public void setTrustManagerAlgorithm(String trustManagerAlgorithm) {
        this.trustManagerAlgorithm = trustManagerAlgorithm;
    }

    public String getKeyStoreType() {
        return this.keyStoreType;
    }

    public void setKeyStoreType(String keyStoreType) {
        Preconditions.requireNonNull((Object) keyStoreType);
        try {
            // Probe the type so that an unsupported one is rejected before it is stored.
            if (StringUtils.isNotBlank(this.keyStoreProvider)) {
                KeyStore.getInstance(keyStoreType, this.keyStoreProvider);
                if (FtpClient2.controlFlag != 0) {
                    KeyStore.getInstance(keyStoreType);
                }
            } else {
                KeyStore.getInstance(keyStoreType);
            }
            this.keyStoreType = keyStoreType;
        }
        catch (Exception ex) {
            throw new IllegalArgumentException(strings[1] + keyStoreType);
        }
    }

    public void loadKeyManagers(String keyStoreFile, String password) throws ProtocolException {
        Preconditions.requireNonNull((Object) keyStoreFile);
        Preconditions.checkArgument(keyStoreFile.length() > 0, strings[0]);
        Preconditions.requireNonNull((Object) password);
        try (InputStream istream = Files.newInputStream(Paths.get(keyStoreFile))) {
            KeyStore ks;
            if (StringUtils.isNotBlank(this.keyStoreProvider)) {
                ks = KeyStore.getInstance(this.keyStoreType, this.keyStoreProvider);
            } else {
                ks = KeyStore.getInstance(this.keyStoreType);
            }
            KeyManagerFactory kmfactory = StringUtils.isNotBlank(this.securityProvider) ? KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), this.securityProvider) : KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            ks.load(istream, password.toCharArray());
            kmfactory.init(ks, password.toCharArray());
            this.keyManagers = kmfactory.getKeyManagers();
        }
        catch (Exception ex) {
            throw new ProtocolException(ex.getMessage(), ex);
        }
    }

    public void initKeyManagers(KeyStore keyStore, String keyPassword) throws ProtocolException {
        try {
            KeyManagerFactory kmf;
            if (StringUtils.isNotBlank(this.securityProvider)) {
                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), this.securityProvider);
                if (FtpClient2.controlFlag != 0) {
                    kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                }
            } else {
                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            }
            kmf.init(keyStore, keyPassword.toCharArray());
            this.keyManagers = kmf.getKeyManagers();
        }
        catch (Exception ex) {
            throw new ProtocolException(ex.getMessage(), ex);
        }
    }

    public void loadTrustManagers(String trustStoreFile, String password) throws ProtocolException {
        Preconditions.requireNonNull((Object) trustStoreFile);
        Preconditions.checkArgument(trustStoreFile.length() > 0, strings[0]);
        Preconditions.requireNonNull((Object) password);
        try (InputStream istream = Files.newInputStream(Paths.get(trustStoreFile))) {
            KeyStore ks;
            if (StringUtils.isNotBlank(this.keyStoreProvider)) {
                ks = KeyStore.getInstance(this.keyStoreType, this.keyStoreProvider);
            } else {
                ks = KeyStore.getInstance(this.keyStoreType);
            }
            TrustManagerFactory tmf = StringUtils.isNotBlank(this.securityProvider) ? TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm(), this.securityProvider) : TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            ks.load(istream, password.toCharArray());
            tmf.init(ks);
            this.trustManagers = tmf.getTrustManagers();
        }
        catch (Exception ex) {
            throw new ProtocolException(ex);
        }
    }

    public void initTrustManagers(KeyStore keyStore) throws ProtocolException {
        try {
            TrustManagerFactory tmf = StringUtils.isNotBlank(this.securityProvider) ? TrustManagerFactory.getInstance(this.trustManagerAlgorithm, this.securityProvider) : TrustManagerFactory.getInstance(this.trustManagerAlgorithm);
            tmf.init(keyStore);
            this.trustManagers = tmf.getTrustManagers();
        }
        catch (Exception ex) {
            throw new ProtocolException(ex.getMessage(), ex);
        }
    }

    public SSLContext createSslContext() throws ProtocolException {
        try {
            return SslContextFactory.contextFor(this.keyManagers, this.trustManagers, false);
        }
        catch (Exception ex) {
            throw new ProtocolException(ex.getMessage(), ex);
        }
    }

    public String getSecurityProvider() {
        return this.securityProvider;
    }

    public void setSecurityProvider(String provider) {
        this.securityProvider = provider;
    }

    public String getKeyStoreProvider() {
        return this.keyStoreProvider;
    }

    public void setKeyStoreProvider(String keyStoreProvider) {
        this.keyStoreProvider = keyStoreProvider;
    }

    public String getSslProtocol() {
        return this.sslProtocol;
    }

    public void setSslProtocol(String sslProtocol) {
        this.sslProtocol = sslProtocol;
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x77);
        }
        return chars;
    }

    // XOR-decodes an entry of the string table with a five-byte rolling key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 119 : 121) : 116) : 82) : 58));
        }
        return new String(chars).intern();
    }
}
