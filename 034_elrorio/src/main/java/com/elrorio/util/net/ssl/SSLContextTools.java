/*
 * Builds javax.net.ssl SSLContext instances either from a raw private key with its certificates or
 * from a ready KeyStore, with an SSLParameters object choosing the algorithm and provider for each
 * factory lookup. The key-based createContext packs the key and certificates into a fresh
 * in-memory key store through createKeyStore. It then hands that store to the KeyStore-based
 * overload, which initialises key managers, then trust managers, then the context.
 * DEFAULT_PARAMETERS is process-wide mutable state that initDefaultParameters can replace from a
 * properties file.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.serialization.FileSource;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Utility for creating SSL contexts.
 */
public class SSLContextTools {
    
    /**
     * Replaced as a whole by initDefaultParameters, so code that already captured the old instance
     * keeps using it.
     */
    public static SSLParameters DEFAULT_PARAMETERS = new SSLParameters();

    /**
     * One NullTrustManager shared by every context created with trustAllCerts set, so the same
     * instance serves many contexts.
     */
    private static final TrustManager[] TRUST_ALL_MANAGERS = new TrustManager[] {new NullTrustManager()};

    private static final String[] labels = new String[]{
        decodeText(toChars("")),
        decodeText(toChars("")),
        decodeText(toChars("")),
        decodeText(toChars(""))
    };
    public static int toggleFlag;
    
    /**
     * A failure to read or parse the file is logged at WARNING and swallowed, leaving
     * DEFAULT_PARAMETERS unchanged; the caller gets no signal that the file was not applied.
     */
    public static void initDefaultParameters(String parametersFileName) {
        try {
            DEFAULT_PARAMETERS = new SSLParametersFile(new FileSource(parametersFileName)).read();
        } catch (Exception e) {
            Logger.getLogger(labels[1]).log(Level.WARNING, labels[0], e);
        }
    }

    public static SSLContext createContext(String protocol, PrivateKey privateKey, Certificate[] certificateChain,
            Certificate[] trustedCertificates, SSLParameters parameters, boolean trustAllCerts)
            throws CreationException {

        try {
            // The in-memory store is built with empty passwords, which is why the empty string is
            // passed on as the password for unlocking the key entry.
            return createContext(protocol,
                                 createKeyStore(labels[2], privateKey, certificateChain, trustedCertificates,
                                                parameters.getKeystoreProvider()), "", parameters, trustAllCerts);
        } catch (CreationException e) {
            // Rethrown as is so that a CreationException from the inner overload is not wrapped
            // twice; every other exception becomes the cause of a new CreationException.
            throw e;
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }

    public static SSLContext createContext(String protocol, KeyStore keyStore, String password,
            SSLParameters parameters, boolean trustAllCerts) throws CreationException {
        int toggle = toggleFlag;
        SSLContext context;
        try {
            final KeyManagerFactory keyFactory = parameters.getKeyManagerFactory();
            // The factory must be initialised with the store password before getKeyManagers is
            // called; password must not be null because toCharArray is called on it.
            keyFactory.init(keyStore, password.toCharArray());
            KeyManager[] keyManagers = keyFactory.getKeyManagers();

            TrustManager[] trustManagers = TRUST_ALL_MANAGERS;

            if (!trustAllCerts) {
                TrustManagerFactory trustManagerFactory = parameters.getTrustManagerFactory();
                // Trust anchors come from the same key store that holds the private key, so the
                // certificate entries added by createKeyStore form the trusted set.
                trustManagerFactory.init(keyStore);
                trustManagers = trustManagerFactory.getTrustManagers();
            }

            context = parameters.getContext(protocol);
            // Each context gets its own SecureRandom; any failure in lookup or init, such as an
            // unknown protocol or provider, is wrapped in CreationException.
            context.init(keyManagers, trustManagers, new SecureRandom());
        } catch (Exception e) {
            throw new CreationException(e);
        }
        if (toggle != 0) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
        return context;
    }

    private static KeyStore createKeyStore(String alias, PrivateKey privateKey, Certificate[] certificateChain,
            Certificate[] trustedCertificates, String provider) throws Exception {
        int toggle = toggleFlag;
        KeyStore keyStore = KeyStoreTools.create(labels[3], "", provider);
        // The empty char array password matches the empty string later passed to createContext;
        // KeyStore.setKeyEntry requires the chain to begin with the certificate for privateKey.
        keyStore.setKeyEntry(alias, privateKey, new char[0], certificateChain);

        // A null trustedCertificates array adds nothing; otherwise each certificate's alias is its
        // index, so three certificates are stored as "0", "1" and "2".
        for (int i = 0; trustedCertificates != null && i < trustedCertificates.length; i++) {
            keyStore.setCertificateEntry(Integer.toString(i), trustedCertificates[i]);
            if (toggle != 0) {
                break;
            }
        }
        return keyStore;
    }

     private static char[] toChars(String s) {
        char[] temp = s.toCharArray();
        if (((temp.length) < (0x2)))
            temp[0x0] ^= 'l';
        return temp;
    }

    private static String decodeText(char[] source) {
        // Each character is XORed with one of five key values chosen by its index modulo 5, so
        // index 7 uses the third key; the result is interned so equal texts share one String.
        for (int i = 0, c = source.length; i < c; i++)
            source[i] ^= (char) (i % 5 == 0 ? 'z' : (i % 5 == 1 ? 'B' : (i % 5 == 2 ? 0xc : (i % 5 == 3 ? 's' : 'l'))));
        return new String(source).intern();
    }
}
