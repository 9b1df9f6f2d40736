package com.elrorio.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;

/**
 * Static keystore helpers. The private constructor keeps the class from being instantiated.
 */
public class KeyStoreTools {

    // constants

    /** JKS name */
    public static final String JKS_TYPE = "JKS";

    /** PKCS name */
    public static final String PKCS_TYPE = "pkcs12";

    /** default type */
    public static final String DEFAULT_TYPE = JKS_TYPE;
    
    public static byte[] toByteArray(KeyStore store, char[] password) {

        // arguments check
        Assert.notNull(store);
        // The store is written in its own type with the given password, so it must already be
        // loaded.
        Assert.notNull(password);

        // create a byte array output stream
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {

            // store the keys
            store.store(out, password);

            // return byte array
            return out.toByteArray();

        } catch (Exception e) {

            // Any failure, including an unloaded store, becomes an unchecked exception that
            // carries no cause.
            throw new RuntimeException("cannot save the keystore");

        }

    }
    
    public static KeyStore fromByteArray(byte[] bytes, char[] password) {

        // assertion
        Assert.notNull(bytes);
        // The bytes are always parsed as JKS, whatever type the store had when it was serialized.
        Assert.notNull(password);

        // convert to byte array input stream
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);

        try {

            // create a key store
            KeyStore store = KeyStore.getInstance(JKS_TYPE);

            // load it
            store.load(in, password);

            return store;

        } catch (Exception e) {

            // A wrong password or malformed data surfaces as IllegalArgumentException, and the
            // cause is dropped.
            throw new IllegalArgumentException("cannot restore the keystore");

        }

    }
    
    /**
     * A store with no entries and a failure (such as an unloaded or null store) both give an empty
     * array, so callers cannot tell them apart.
     */
    public static String[] getAliases(KeyStore stores) {

        // create a list
        List list = new ArrayList();

        try {

            // get the aliases
            Enumeration aliases = stores.aliases();
            while(aliases.hasMoreElements()) {

                // add them to the list
                list.add((String)aliases.nextElement());

            }

            // return the array
            return (String[])list.toArray(new String[list.size()]);

        } catch (Exception e) {

            // log error
            java.util.logging.Logger.getLogger("elrorio.util").log(
                Level.WARNING, "Error getting aliases.", e);

            // return empty array
            return new String[0];

        }

    }

    /**
     * load a keystore of the default type from the file specified
     * 
     * @param filename keystore filename to load
     * @param password keystore password
     * 
     * @return loaded keystore
     * 
     * @throws KeyStoreException : if an error occurred
     * @throws IOException : if an exception occurred reading the keystore
     */
    public static KeyStore load(String filename, char[] password)
        throws KeyStoreException, IOException, NoSuchAlgorithmException,
               CertificateException, NoSuchProviderException {

        return load(filename, password, DEFAULT_TYPE);

    }

    /**
     * load a keystore of the given type from the file specified
     * 
     * @param filename keystore filename to load
     * @param password keystore password
     * @param type keystore type
     * 
     * @return loaded keystore
     * 
     * @throws KeyStoreException : if an error occurred
     * @throws IOException : if an exception occurred reading the keystore
     */
    public static KeyStore load(String filename, char[] password, String type)
        throws KeyStoreException, IOException, NoSuchAlgorithmException,
               CertificateException, NoSuchProviderException {

        return load(filename, password, type, null);

    }

    /**
     * load a keystore of the given type from the file specified, using the
     * provider if one is given
     * 
     * @param filename keystore filename to load
     * @param password keystore password
     * @param type keystore type
     * @param provider keystore provider, may be empty or null
     * 
     * @return loaded keystore
     * 
     * @throws KeyStoreException : if an error occurred
     * @throws IOException : if an exception occurred reading the keystore
     */
    public static KeyStore load(String filename, char[] password, String type,
                                String provider)
        throws KeyStoreException, IOException, NoSuchAlgorithmException,
               CertificateException, NoSuchProviderException {

        // get keystore engine by name
        KeyStore result;

        // Without a usable provider name, the first registered provider that supports the type is
        // chosen.
        if (StringTools.isValidString(provider)) {

            result = KeyStore.getInstance(type, provider);

        } else {

            result = KeyStore.getInstance(type);

        }

        // load keys
        FileInputStream input = new FileInputStream(filename);

        // The stream is opened before the try block, so a missing file throws before there is
        // anything to close.
        try {

            result.load(input, password);

            return result;

        } finally {

            IOTools.close(input);

        }

    }

    /**
     * save the keystore to the file specified
     * 
     * @param store keystore to store
     * @param filename keystore filename to use
     * @param password keystore password
     * 
     * @throws KeyStoreException : if an error occurred
     * @throws IOException : if an exception occurred writing the keystore
     */
    public static void store(KeyStore store, String filename, char[] password)
        throws KeyStoreException, IOException, NoSuchAlgorithmException,
               CertificateException {

        // get file stream
        FileOutputStream output = new FileOutputStream(filename);

        // FileOutputStream has already truncated the file. If storing fails, the file is left
        // empty or partial.
        try {

            // store keys
            store.store(output, password);

        } finally {

            // close stream
            IOTools.close(output);

        }

    }

    public static KeyStore createNew() {

        // Uses the JKS type with an empty provider, which selects the default provider.
        return createNew(DEFAULT_TYPE, "");

    }

    /**
     * Creates an empty store ready for use. Any lookup or initialization failure is rethrown
     * unchecked, carrying only its message.
     */
    public static KeyStore createNew(String type, String provider) {

        // Loading from a null stream initializes an empty store. Without that call, every later
        // operation on the store throws KeyStoreException.
        try {

            // create key store object
            KeyStore keyStore;

            if (StringTools.isValidString(provider)) {

                keyStore = KeyStore.getInstance(type, provider);

            } else {

                keyStore = KeyStore.getInstance(type);

            }

            // load key store
            keyStore.load(null, new char[0]);

            // return it
            return keyStore;

        } catch (Exception e) {

            throw new RuntimeException(e.getMessage());

        }

    }

    /**
     * Not instantiable.
     */
    private KeyStoreTools() {

    }

}
