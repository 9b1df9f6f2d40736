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
 * Convenient KeyStore utilities.
 * Provides convenient methods for loading and saving a KeyStore to both files and byte arrays. 
 */
public class KeyStoreTools {

    public static final String DEFAULT_TYPE = xorToString(toXoredChars(""));
    public static final String PKCS_TYPE = xorToString(toXoredChars(""));
    public static final String JKS_TYPE = xorToString(toXoredChars(""));
    private static final String[] strings = { xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")) };

    /**
     * Serializes the specified KeyStore into a byte array using the supplied password character array.
     *
     * @param keyStore a KeyStore to serialize.
     * @param password a password.
     * @return a serialized KeyStore.
     */
    public static byte[] toByteArray(KeyStore keyStore, char[] password) {
        Assert.notNull(keyStore);
        Assert.notNull(password);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            keyStore.store(outputStream, password);
            return outputStream.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(strings[0]);
        }
    }

    /**
     * Returns a <code>KeyStore</code> with entries loaded from the specified array of bytes.
     *
     * @param source an array of bytes to deserialize to obtain a KeyStore.
     * @param password a password.
     * @return a KeyStore.
     */
    public static KeyStore fromByteArray(byte[] source, char[] password) {
        Assert.notNull(source);
        Assert.notNull(password);

        ByteArrayInputStream inputStream = new ByteArrayInputStream(source);
        KeyStore keyStore;

        try {
            keyStore = KeyStore.getInstance(DEFAULT_TYPE);
            keyStore.load(inputStream, password);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[1]);
        }

        return keyStore;
    }

    public static String[] getAliases(KeyStore keyStore) {
        List<String> aliases = new ArrayList<String>();
        try {
            for (Enumeration e = keyStore.aliases(); e.hasMoreElements(); aliases.add((String) e.nextElement())) {}
        } catch (Exception e) {
            java.util.logging.Logger.getLogger(strings[3]).log(Level.WARNING, strings[2], e);
            return new String[0];
        }
        return aliases.toArray(new String[aliases.size()]);
    }

	/**
	 * Loads a KeyStore from the specified file using the default keystore type.
	 * 
	 * @param path a KeyStore file path.
	 * @param password a password.
	 * @return a KeyStore.
	 * 
	 * @throws KeyStoreException if the KeyStore could not be instantiated.
	 * @throws IOException if reading the file failed.
	 * @throws NoSuchAlgorithmException if the algorithm could not be found.
	 * @throws CertificateException if a certificate could not be loaded.
	 * @throws NoSuchProviderException if the provider is invalid.
	 */
	public static KeyStore load(String path, char[] password) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException, NoSuchProviderException {
		return load(path, password, DEFAULT_TYPE);
	}
	
	/**
	 * Loads a KeyStore from the specified file.
	 * 
	 * @param path a KeyStore file path.
	 * @param password a password.
	 * @param type a KeyStore type.
	 * @return a KeyStore.
	 * 
	 * @throws KeyStoreException if the KeyStore could not be instantiated.
	 * @throws IOException if reading the file failed.
	 * @throws NoSuchAlgorithmException if the algorithm could not be found.
	 * @throws CertificateException if a certificate could not be loaded.
	 * @throws NoSuchProviderException if the provider is invalid.
	 */
	public static KeyStore load(String path, char[] password, String type) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException, NoSuchProviderException {
		return load(path, password, type, null);
	}

	/**
	 * Loads a KeyStore from the specified file.
	 * 
	 * @param path a KeyStore file path.
	 * @param password a password.
	 * @param type a KeyStore type.
	 * @param provider the KeyStore provider.
	 * @return a KeyStore.
	 * 
	 * @throws KeyStoreException if the KeyStore could not be instantiated.
	 * @throws IOException if reading the file failed.
	 * @throws NoSuchAlgorithmException if the algorithm could not be found.
	 * @throws CertificateException if a certificate could not be loaded.
	 * @throws NoSuchProviderException if the provider is invalid.
	 */
	public static KeyStore load(String path, char[] password, String type, String provider) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException, NoSuchProviderException {
		KeyStore keyStore = StringTools.isValidString(provider) ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type);
		FileInputStream stream = new FileInputStream(path);
		try {
			keyStore.load(stream, password);
		} finally {
			IOTools.close(stream);
		}
		return keyStore;		
	}

	/**
	 * Stores a specified KeyStore to the specified file.
	 * 
	 * @param keyStore a KeyStore.
	 * @param path a file path.
	 * @param password a password.
	 * 
	 * @throws KeyStoreException if a KeyStore could not be stored.
	 * @throws IOException if the file could not be written.
	 * @throws NoSuchAlgorithmException if the algorithm could not be found.
	 * @throws CertificateException if a certificate could not be used.
	 */
	public static void store(KeyStore keyStore, String path, char[] password) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
		FileOutputStream stream = new FileOutputStream(path);
		try {
			keyStore.store(stream, password);
		} finally {
			IOTools.close(stream);
		}
	}

	/**
	 * Creates an empty KeyStore with the default type and no provider.
	 * 
	 * @return a KeyStore.
	 */
	public static KeyStore createNew() {
		return createNew(DEFAULT_TYPE, "");
	}

	/**
	 * Creates an empty KeyStore with the specified type and provider.
	 * 
	 * @param type a KeyStore type.
	 * @param provider a KeyStore provider;
	 * @return a KeyStore.
	 */
	public static KeyStore createNew(String type, String provider) {
		try {
			KeyStore keyStore = StringTools.isValidString(provider) ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type);
			keyStore.load(null, new char[0]);
			return keyStore;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	
	private KeyStoreTools() {
		super();
	}

    private static char[] toXoredChars(String s) {
        char[] charArray = s.toCharArray();
        if ( charArray.length < 2 ) charArray[ 0 ] ^= 0x77;
        return charArray;
    }

    private static String xorToString(char[] a) {
        for ( int i = 0, l = a.length; i < l; i++ ) {
            a[ i ] ^= ( new int[] { 0x29, 0x1a, 0x76, 0x3f, 0x77 }[ i % 5 ] & 0xff );
        }
        return new String( a ).intern();
    }

}
