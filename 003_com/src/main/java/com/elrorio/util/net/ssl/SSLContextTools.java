/*
 * Builds an SSLContext either from a private key and its chain or from a ready KeyStore, using the
 * factories and provider named by an SSLParameters. The key-material overload packs the key, the
 * chain and any trusted certificates into a new KeyStore with an empty password, then hands it to
 * the KeyStore overload. That overload sets up key managers, and either the shared trust-all
 * managers or trust managers read from the same KeyStore. DEFAULT_PARAMETERS is a mutable static
 * that initDefaultParameters may replace from a properties file. The counter field is shared with
 * SSLParameters and AbstractEvent.flag.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.io.FileSource;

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
     * Public and not final, because initDefaultParameters reassigns it; code that reads it before
     * and after that call may see different objects.
     */
    public static SSLParameters DEFAULT_PARAMETERS = new SSLParameters();

    private static final String[] strings = new String[]{
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars(""))
    };
    private static final TrustManager[] TRUST_ALL_MANAGERS;

    public static void initDefaultParameters(String fileName) {
        initDefaultParameters(new File(fileName));
    }

    public static void initDefaultParameters(File file) {
        try {
            SSLParametersFile sslParametersFile = new SSLParametersFile(new FileSource(file));
            // An unreadable file keeps the current defaults. Any exception from reading or from
            // SSLParameters validation is logged at WARNING and also leaves the defaults
            // unchanged.
            DEFAULT_PARAMETERS = sslParametersFile.readAllowed() ? sslParametersFile.read() : DEFAULT_PARAMETERS;
        } catch (Exception e) {
            Logger.getLogger(strings[2]).log(Level.WARNING, strings[1], e);
        }
    }

    public static SSLContext createContext(String protocol, PrivateKey key, Certificate[] certs, Certificate[] trust, SSLParameters parameters, boolean trustAll) throws CreationException {
        try {
            // The empty password matches the one createKeyStore gives the key entry, so the
            // KeyManagerFactory can unlock it. CreationException is rethrown as it is, so it is
            // never wrapped twice.
            return createContext(protocol, createKeyStore(strings[0], key, certs, trust, parameters.getKeystoreProvider()), "", parameters, trustAll);
        } catch (CreationException e) {
            throw e;
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }

    public static SSLContext createContext(String protocol, KeyStore keyStore, String password, SSLParameters parameters, boolean trustAll) throws CreationException {
        int counter = SSLContextTools.counter;
        try {
            KeyManagerFactory factory = parameters.getKeyManagerFactory();
            // A null password throws NullPointerException at toCharArray, and it reaches the
            // caller wrapped in CreationException.
            factory.init(keyStore, password.toCharArray());

            KeyManager[] keys = factory.getKeyManagers();
            TrustManager[] trust = TRUST_ALL_MANAGERS;
            if (!trustAll) {
                TrustManagerFactory trustFactory = parameters.getTrustManagerFactory();
                // The trusted certificate entries added by createKeyStore serve as the trust
                // anchors, since the trust factory reads the same KeyStore as the key factory.
                trustFactory.init(keyStore);
                trust = trustFactory.getTrustManagers();
            }

            SSLContext sslContext = parameters.getContext(protocol);
            sslContext.init(keys, trust, new SecureRandom());

            // While counter is nonzero, each successful creation flips AbstractEvent.flag, and
            // that flag in turn decides whether SSLParameters.toString increments counter.
            if (counter != 0) {
                AbstractEvent.flag = !AbstractEvent.flag;
            }
            return sslContext;
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }

    private static KeyStore createKeyStore(String name, PrivateKey key, Certificate[] certs, Certificate[] trust, String provider) throws Exception {
        int counter = SSLContextTools.counter;
        KeyStore keyStore = KeyStoreTools.create(strings[3], "", provider);
        // The key entry uses an empty password, the same one the first createContext overload
        // passes on for unlocking.
        keyStore.setKeyEntry(name, key, new char[0], certs);

        if (trust != null)
            for (int i = 0; i < trust.length; ++i) {
                // Aliases are the array indexes "0", "1" and so on, so they cannot clash with each
                // other; while counter is nonzero the loop stops after the first certificate.
                keyStore.setCertificateEntry(Integer.toString(i), trust[i]);
                if (counter != 0)
                    break;
            }

        return keyStore;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        // Same masking as the other classes' helpers, but the first char of a short array is XORed
        // with 127, the value decode uses at position 4.
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 127);
        }
        return chars;
    }

    // Decodes a string masked by XOR with a repeating five-value key.
    private static String decode(final char[] chars) {
        char[] results = chars;
        for (int i = 0, len = results.length; i < len; ++i) {
            int offset;
            switch (i % 5) {
                case 0:
                    offset = 17;
                    break;
                case 1:
                    offset = 53;
                    break;
                case 2:
                    offset = 86;
                    break;
                case 3:
                    offset = 2;
                    break;
                default:
                    offset = 127;
                    break;
            }
            // Position modulo 5 picks the key value, so position 6 uses 53; the input array is
            // overwritten and the interned result is returned.
            results[i] = (char) (((int) results[i]) ^ offset);
        }
        return new String(results).intern();
    }

    static {
        {
            // One NullTrustManager array is shared by every context created with trustAll set.
            TRUST_ALL_MANAGERS = new TrustManager[]{new NullTrustManager()};
        }
    }

    /**
     * Starts at zero. createContext and createKeyStore read it, and SSLParameters.toString
     * increments it while AbstractEvent.flag is true.
     */
    public static int counter;
}
