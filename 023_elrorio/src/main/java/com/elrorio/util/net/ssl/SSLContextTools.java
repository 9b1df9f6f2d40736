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
 * Utility for building instances of <code>SSLContext</code>.
 */
public class SSLContextTools {
    public static SSLParameters DEFAULT_PARAMETERS = new SSLParameters();

    private static final TrustManager[] TRUST_ALL_MANAGERS = new TrustManager[]{new NullTrustManager()};
    private static final String[] strings = new String[]{
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))};
    // control flag shared with other classes; alters flow when non-zero
    public static int toggle;

    public static void initDefaultParameters(String path) {
        try {
            DEFAULT_PARAMETERS = new SSLParametersFile(new FileSource(path)).read();
        } catch (Exception e) {
            Logger.getLogger(strings[0]).log(Level.WARNING, strings[1], e);
        }
    }

    /**
     * Creates an instance of <code>SSLContext</code>.
     *
     * @param protocol   the context type
     * @param key        the private key
     * @param chain      the certificate chain
     * @param ca         the list of certificate authorities
     * @param parameters the service provider instance description for the requested SSL algorithm
     * @param trustAll   <code>true</code> trusts all certificates, else the key store's certificates are trusted
     * @return an instance of <code>SSLContext</code>
     * @throws SSLContextTools.CreationException when the context cannot be created
     */
    public static SSLContext createContext(String protocol, PrivateKey key,
                                           Certificate[] chain, Certificate[] ca,
                                           SSLParameters parameters, boolean trustAll)
            throws CreationException {
        try {
            KeyStore keyStore = createKeyStore(strings[2], key, chain, ca, parameters.getKeystoreProvider());
            return createContext(protocol, keyStore, "", parameters, trustAll);
        } catch (CreationException e) {
            throw e;
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }

    /**
     * Creates an instance of <code>SSLContext</code>.
     *
     * @param protocol   the context type
     * @param keyStore   certificate and <code>key</code> repository
     * @param keyPwd     the private key password
     * @param parameters the service provider instance description for the requested SSL algorithm
     * @param trustAll   <code>true</code> trusts all certificates, else the key store's certificates are trusted
     * @return an instance of <code>SSLContext</code>
     * @throws SSLContextTools.CreationException when the context cannot be created
     */
    public static SSLContext createContext(String protocol, KeyStore keyStore, String keyPwd,
                                           SSLParameters parameters, boolean trustAll)
            throws CreationException {
        int localInt = toggle;
        try {
            KeyManagerFactory keyMgrFactory = parameters.getKeyManagerFactory();
            keyMgrFactory.init(keyStore, keyPwd.toCharArray());
            KeyManager[] keyMgrs = keyMgrFactory.getKeyManagers();

            TrustManager[] trustMgrs = TRUST_ALL_MANAGERS;
            if (!trustAll) {
                TrustManagerFactory trustMgrFactory = parameters.getTrustManagerFactory();
                trustMgrFactory.init(keyStore);
                trustMgrs = trustMgrFactory.getTrustManagers();
            }

            SSLContext context = parameters.getContext(protocol);
            context.init(keyMgrs, trustMgrs, new SecureRandom());

            if (localInt != 0) {
                AbstractEvent.toggle++;
            }
            return context;
        }
        catch (Exception e) {
            throw new CreationException(e);
        }
    }

    private static KeyStore createKeyStore(String alias, PrivateKey key,
                                           Certificate[] chain, Certificate[] ca, String provider)
            throws Exception {
        int localInt = toggle;
        KeyStore keyStore = KeyStoreTools.create(strings[3], "", provider);
        keyStore.setKeyEntry(alias, key, new char[0], chain);

        for (int i = 0; ca != null && i < ca.length; i++) {
            keyStore.setCertificateEntry(Integer.toString(i), ca[i]);
            if (localInt != 0) {
                break;
            }
        }

        return keyStore;
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 94);
        return chars;
    }

    // restores a string constant by XOR-ing each char with a position-dependent key
    private static String decodeString(char[] chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            char localChar = chars[i];

            if (i % 5 == 0)
                localChar = (char) (localChar ^ 109);
            else if (i % 5 == 1)
                localChar = (char) (localChar ^ 34);
            else if (i % 5 == 2)
                localChar = (char) (localChar ^ 83);
            else if (i % 5 == 3)
                localChar = (char) (localChar ^ 45);
            else localChar = (char) (localChar ^ 94);
            sb.append(localChar);
        }
        return sb.toString().intern();
    }
}
