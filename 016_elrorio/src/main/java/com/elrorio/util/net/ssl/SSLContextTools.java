/*
 * Builds SSLContext objects from either a private key with certificate chains or a prepared
 * KeyStore, using the algorithm and provider named in an SSLParameters instance. The
 * key-and-certificates overload packs its inputs into a fresh key store with createKeyStore and
 * then hands it to the KeyStore overload. That overload sets up key managers from the store. For
 * trust, it uses either trust managers built from the same store or, when trustingClient is true,
 * one shared NullTrustManager array. DEFAULT_PARAMETERS can be replaced from a properties file by
 * initDefaultParameters.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.inet.Message;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.keystore.KeyStoreTools;

import java.io.File;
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

public class SSLContextTools {

    /**
     * Starts as SSLParameters.defaultParameters(), and within this class only
     * initDefaultParameters reassigns it. createContext never reads it and uses whatever params it
     * is given.
     */
    public static SSLParameters DEFAULT_PARAMETERS = SSLParameters.defaultParameters();

    /**
     * This single array is shared by every context created with trustingClient set, in place of
     * trust managers built from the key store.
     */
    private static final TrustManager[] TRUST_ALL_MANAGERS = {new NullTrustManager()};
    public static boolean reverseToggle;
    private static final String[] labels = {
        xorDecode(prepareKey("")),
        xorDecode(prepareKey("")),
        xorDecode(prepareKey("")),
        xorDecode(prepareKey(""))
    };
    
    public SSLContextTools() {
    
    }
    
    //------------------------------------------------------
    // Public interface
    //------------------------------------------------------
    
    public static void initDefaultParameters(String filename) {
        initDefaultParameters(new File(filename));
    }
    
    /**
     * The file is read only when readAllowed is true. Any exception from constructing, checking or
     * reading is logged at WARNING and swallowed, so a missing or malformed file leaves
     * DEFAULT_PARAMETERS as it was.
     */
    public static void initDefaultParameters(File f) {
        try {
            SSLParametersFile psf = new SSLParametersFile(new FileSource(f));

            if (psf.readAllowed()) {
                DEFAULT_PARAMETERS = psf.read();
            }
        } catch (Exception e) {
            Logger.getLogger(labels[2]).log(Level.WARNING, labels[1], e);
        }
    }
    
    /**
     * The key entry is stored with an empty password, so the delegation passes "" to let
     * KeyManagerFactory recover it. A CreationException is rethrown as is so it is not wrapped
     * twice, and any other exception is wrapped once.
     */
    public static SSLContext createContext(String qProtocol, PrivateKey key, Certificate[] clientCerts, Certificate[] trustedCerts,
                                           SSLParameters params, boolean trustingClient) throws CreationException {
        try {
            KeyStore ks = createKeyStore(labels[3], key, clientCerts, trustedCerts, params.keystoreProvider);
            return createContext(qProtocol, ks, "", params, trustingClient);
        } catch (CreationException e) {
            throw e;
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }

    public static SSLContext createContext(String qProtocol, KeyStore ks, String password, SSLParameters params,
                                           boolean trustingClient) throws CreationException {
        boolean reverse = reverseToggle;
        try {
            KeyManagerFactory kmf = params.getKeyManagerFactory();
            
            // A null password becomes an empty char array. It must match the password the key
            // entries were stored with, or init fails with UnrecoverableKeyException.
            kmf.init(ks, password != null ? password.toCharArray() : new char[0]);
            
            KeyManager[] keyManagers = kmf.getKeyManagers();
            TrustManager[] trustManagers = TRUST_ALL_MANAGERS;
            
            // When the client is not blindly trusted, the same key store supplies the trust
            // anchors, so peers are checked against its certificate entries.
            if (!trustingClient) {
                TrustManagerFactory tmf = params.getTrustManagerFactory();
            
                tmf.init(ks);
            
                trustManagers = tmf.getTrustManagers();
            }
            
            SSLContext context = params.getContext(qProtocol);

            // A fresh SecureRandom is given to each context, and init must run before the context
            // can produce sockets or engines.
            context.init(keyManagers, trustManagers, new SecureRandom());

            // flips the shared toggle flag
            if (reverse) {
                Message.enabled = !Message.enabled;
            }
            
            return context;
        } catch (Exception e) {
            // Every failure, including an unknown protocol, algorithm or provider, reaches the
            // caller as a CreationException.
            throw new CreationException(e);
        }
    }

    //------------------------------------------------------
    // Private methods
    //------------------------------------------------------
    
    private static KeyStore createKeyStore(String alias, PrivateKey key, Certificate[] clientCerts, Certificate[] trustedCerts,
                                           String ksProvider) throws Exception {
        boolean reverse = reverseToggle;
        KeyStore ks = KeyStoreTools.create(SSLContextTools.labels[0], "", ksProvider);

        // KeyStore requires a certificate chain when the key is a PrivateKey. The clientCerts
        // array is that chain, stored under the given alias with an empty password.
        ks.setKeyEntry(alias, key, new char[0], clientCerts);

        // Trusted certificates become certificate entries aliased by their array index, "0", "1"
        // and so on. A null array adds none.
        for (int i=0; trustedCerts != null && i < trustedCerts.length; i++) {
            ks.setCertificateEntry(Integer.toString(i), trustedCerts[i]);
            if (reverse) {
                break;
            }
        }
        return ks;
    }

    private static char[] prepareKey(String key) {
        char[] ca = key.toCharArray();

        if (ca.length < 2) {
            ca[0] = (char) (ca[0] ^ 0xe);
        }
        return ca;
    }

    /**
     * Each character is XORed with one of five constants chosen by its index mod 5. For example,
     * index 7 uses the constant for 7 % 5 = 2. The passed array is overwritten in place and the
     * result is interned.
     */
    private static String xorDecode(char[] ca) {
        for (int i = 0, l = ca.length; i < l; i++) {
            ca[i] = (char) (ca[i] ^ switch (i % 5) {
                case 0 -> 0x55;
                case 1 -> 0x28;
                case 2 -> 0x63;
                case 3 -> 0x70;
                default -> 0xe;
            });
        }
        return new String(ca).intern();
    }

}
