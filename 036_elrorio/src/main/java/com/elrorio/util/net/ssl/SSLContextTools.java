/*
 * Static helpers that build SSLContext instances and answer protocol and cipher questions. They
 * are driven by an SSLParameters object, either one passed in or the process-wide default held in
 * defaultParameters. The createContext variants differ in where key and trust material come from:
 * a private key and chains placed in a fresh in-memory keystore, a caller's keystore, or none. The
 * first of these forwards to a keystore variant. Protocol lists come from what the platform's
 * default SSL socket reports, filtered by the default parameters' excluded protocols.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.ArrayUtils2;
import com.elrorio.util.IoUtils;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.io.File;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLContextTools {

    /**
     * Decoded once at class load. By use, entries 0 and 1 are the log message and logger name, 2
     * is the keystore type, 3 is the key alias, and 4 to 7 are the fallback protocol names.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };
    /**
     * Volatile so that a replacement installed by one thread is seen by enabledProtocolsFor in
     * other threads without locking.
     */
    private static volatile SSLParameters defaultParameters = SSLParameters.defaultParameters();
    private final static TrustManager[] TRUST_ALL_MANAGERS = new TrustManager[]{new NullTrustManager()};

    // texts are stored encoded and decoded when the class loads
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 127;
                    break;
            }
            // Each character is XORed with one of five keys, chosen by its index modulo 5.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static SSLParameters defaultParameters() {
        return defaultParameters;
    }

    public static void defaultParameters(String path) {
        defaultParameters(new File(path));
    }

    public static void defaultParameters(SSLParameters parameters) {
        defaultParameters = parameters;
    }

    /**
     * Replaces the defaults only when the file is readable and parses. An unreadable file is
     * ignored without a message and a parse failure is logged as a warning, and in both cases the
     * previous value is kept.
     */
    public static void defaultParameters(File file) {
        try {
            if (file.canRead()) {
                defaultParameters = SSLParameters.parametersFor(file);
            }
        } catch (Exception e) {
            Logger.getLogger(STRINGS[1]).log(Level.WARNING, STRINGS[0], e);
        }
    }

    public static String[] supportedProtocols() {
        SSLSocket socket = null;
        try {
            // An unconnected socket is enough to ask which protocols the default SSL
            // implementation supports.
            socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            return socket.getSupportedProtocols();
        } catch (Throwable e) {
            // Any failure, errors included, falls back to a fixed list of four names instead of
            // propagating.
            return new String[]{STRINGS[7], STRINGS[6], STRINGS[5], STRINGS[4]};
        } finally {
            IoUtils.closeQuietly(socket);
        }
    }

    public static String[] enabledProtocols() {
        return enabledProtocolsFor(supportedProtocols());
    }

    /**
     * Keeps the input order and drops each name found in the current default excludedProtocols.
     * For supported {A, B, C} with B excluded, the result is {A, C}. Parameters passed to
     * createContext play no part here.
     */
    public static String[] enabledProtocolsFor(String[] supportedProtocols) {
        List<String> enabledProtocols = new ArrayList<>(supportedProtocols.length);
        for (String protocol : supportedProtocols) {
            if (!ArrayUtils2.contains(defaultParameters.excludedProtocols, protocol)) {
                enabledProtocols.add(protocol);
            }
        }
        return enabledProtocols.toArray(new String[enabledProtocols.size()]);
    }

    public static String[] supportedCipherSuites() {
        return ((SSLSocketFactory) SSLSocketFactory.getDefault()).getSupportedCipherSuites();
    }

    public static SSLContext createContext(String protocol, PrivateKey privateKey, Certificate[] certificates,
                                           Certificate[] cas, SSLParameters parameters, boolean trustAllMode)
            throws OperationException {
        try {
            KeyStore keyStore = createKeyStore(STRINGS[3], privateKey, certificates, cas, parameters.keystoreProvider);
            // createKeyStore stored the key with an empty password, so the empty string passed
            // here is what lets the key manager unlock it.
            return createContext(protocol, keyStore, "", parameters, trustAllMode);
        } catch (OperationException e) {
            // Failures that are already wrapped pass through unchanged, so the cause is not
            // wrapped twice.
            throw e;
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    public static SSLContext createContext(String protocol, KeyStore keyStore, String password,
                                           SSLParameters parameters, boolean trustAllMode)
            throws OperationException {
        try {
            KeyManagerFactory keyManagerFactory = parameters.getKeyManagerFactory();
            // A null password is treated as an empty one instead of being passed through.
            keyManagerFactory.init(keyStore, (password != null) ? password.toCharArray() : new char[0]);
            KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();

            TrustManager[] trustManagers = TRUST_ALL_MANAGERS;
            // In trust-all mode the shared TRUST_ALL_MANAGERS array is used and the keystore
            // supplies key material only; otherwise the same keystore also supplies the trust
            // material.
            if (!trustAllMode) {
                TrustManagerFactory trustManagerFactory = parameters.getTrustManagerFactory();
                trustManagerFactory.init(keyStore);
                trustManagers = trustManagerFactory.getTrustManagers();
            }

            SSLContext context = parameters.getContext(protocol);
            context.init(keyManagers, trustManagers, new SecureRandom());
            return context;
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    public static SSLContext createContext(String protocol, KeyStore keyStore, String password, SSLParameters parameters) throws OperationException {
        try {
            KeyManagerFactory keyManagerFactory = parameters.getKeyManagerFactory();
            keyManagerFactory.init(keyStore, (password != null) ? password.toCharArray() : new char[0]);
            KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();

            TrustManager[] trustManagers = null;
            // Trust managers are built from the keystore only when it holds certificate entries.
            // Otherwise null reaches init, which makes SSLContext fall back to the installed
            // providers' default trust managers.
            if (KeyStoreUtil.hasCertificateEntries(keyStore)) {
                TrustManagerFactory trustManagerFactory = parameters.getTrustManagerFactory();
                trustManagerFactory.init(keyStore);
                trustManagers = trustManagerFactory.getTrustManagers();
            }

            SSLContext context = parameters.getContext(protocol);
            context.init(keyManagers, trustManagers, new SecureRandom());
            return context;
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    public static SSLContext createContext(String protocol, SSLParameters parameters)
            throws OperationException {
        try {
            SSLContext context = parameters.getContext(protocol);
            // Null key and trust managers leave both choices to the installed providers' defaults.
            context.init(null, null, new SecureRandom());
            return context;
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private static KeyStore createKeyStore(String alias, PrivateKey privateKey, Certificate[] certificates,
                                           Certificate[] cas, String provider)
            throws Exception {
        // The keystore is created with type STRINGS[2] and the configured provider. It then gets
        // one key entry under the caller's alias, plus whatever KeyStoreUtil.addCertificates
        // stores for cas. That content is all a trust manager factory initialised from this
        // keystore will see.
        KeyStore keyStore = KeyStoreUtil.createKeyStore(STRINGS[2], "", provider);
        keyStore.setKeyEntry(alias, privateKey, new char[0], certificates);
        KeyStoreUtil.addCertificates(keyStore, cas);
        return keyStore;
    }

    public static class OperationException extends Exception {
        public OperationException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Private so that the class is used only through its static methods.
     */
    private SSLContextTools() {
    }

}
