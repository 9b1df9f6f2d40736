package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * An implementation of the <code>PublicKeyImporter</code> and
 * <code>PublicKeyExporter</code> interfaces that supports a simpler 
 * SSH2-specific public key string format.
 */

public class SshPublicKeyString
    implements PublicKeyImporter, PublicKeyExporter {

    protected String string;

    /**
     * Creates this object with an empty internal public key string.
     */

    public SshPublicKeyString() {}

    /**
     * Creates this object specifying the internal public key string.
     * @param   string The internal public key string.
     */

    public SshPublicKeyString(String string) {
        setString(string);
    }

    /**
     * Gets the internal public key string.
     * @return  The internal public key string.
     */

    public synchronized String getString() {
        return string;
    }

    /**
     * Sets the internal public key string.
     * @param   string The internal public key string.
     */

    public synchronized void setString(String string) {
        Assert.notNull(string);
        this.string = string;
    }

    /** {@inheritDoc} */

    public synchronized PublicKeyRecord getPublicKey() throws IOException {
        byte[] data = Base64Format.parseData(string);
        PublicKey key = restoreRSAKey(data);
        if(key == null) {
            key = restoreDSAKey(data);
        }
        if(key == null) {
            throw new IOException(strings[6]);
         }
        return new PublicKeyRecord(key);
    }

    /** {@inheritDoc} */

    public synchronized void setPublicKey(PublicKeyRecord key)
        throws IOException {
        byte[] data;
        PublicKey publicKey = key.getKey();
        if(publicKey instanceof RSAPublicKey) {
            data = storeRSAKey((RSAPublicKey)publicKey);
            string = Base64Format.formatData(data);
            return;
        }
        if(publicKey instanceof DSAPublicKey) {
            data = storeDSAKey((DSAPublicKey)publicKey);
            string = Base64Format.formatData(data);
            return;
        }
        throw new IOException(strings[5]);
    }

    /**
     * Stores an RSA key.
     * @param   key The RSA Key.
     * @return  An encoded byte array.
     * @throws  IOException
     *          An I/O error has occurred.
     */

    protected byte[] storeRSAKey(RSAPublicKey key) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        Data.writeValue(strings[1], strings[0], outputStream);
        Data.writeValue(key.getPublicExponent().toByteArray(),
            outputStream);
        Data.writeValue(key.getModulus().toByteArray(),
            outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Restores an RSA key.
     * @param   data An encoded byte array.
     * @return  A PublicKey key object or null if the key cannot be restored.
     */

    protected PublicKey restoreRSAKey(byte[] data) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        try {
            String type = Data.readValue(inputStream, strings[0]);
            if(!type.equals(strings[1])) {
                return null;
            }
            BigInteger exponent = new BigInteger(Data.readValue(inputStream));
            BigInteger modulo = new BigInteger(Data.readValue(inputStream));
            KeySpec keySpec = new RSAPublicKeySpec(modulo, exponent);
            KeyFactory keyFactory = KeyFactory.getInstance(strings[2]);
            return keyFactory.generatePublic(keySpec);
        }
        catch(Throwable e) {
            return null;
        }
    }

    /**
     * Stores a DSA key.
     * @param   key The DSA Key.
     * @return  An encoded byte array.
     * @throws  IOException
     *          An I/O error has occurred.
     */

    protected byte[] storeDSAKey(DSAPublicKey key) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DSAParams pkParams = key.getParams();
        Data.writeValue(strings[4], strings[0], outputStream);
        Data.writeValue(pkParams.getP().toByteArray(), outputStream);
        Data.writeValue(pkParams.getQ().toByteArray(), outputStream);
        Data.writeValue(pkParams.getG().toByteArray(), outputStream);
        Data.writeValue(key.getY().toByteArray(), outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Restores a DSA key.
     * @param   data An encoded byte array.
     * @return  A PublicKey key object or null if the key cannot be restored.
     */

    protected PublicKey restoreDSAKey(byte[] data) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        try {
            String type = Data.readValue(inputStream, strings[0]);
            if(!type.equals(strings[4])) {
                return null;
            }
            BigInteger p = new BigInteger(Data.readValue(inputStream));
            BigInteger q = new BigInteger(Data.readValue(inputStream));
            BigInteger g = new BigInteger(Data.readValue(inputStream));
            BigInteger y = new BigInteger(Data.readValue(inputStream));
            KeySpec keySpec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyFactory = KeyFactory.getInstance(strings[3]);
            return keyFactory.generatePublic(keySpec);
        }
        catch(Throwable e) {
            return null;
        }
    }

    private static final String[] strings = new String[]{
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars(""))
    };

    private static char[] toChars(String string) {
        char[] array = string.toCharArray();
        if(array.length < 2) {
            array[0] ^= 0x11;
        }
        return array;
    }

    private static String decrypt(char[] chars) {
        for(int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= ((i%5 == 0) ? 80 : ((i%5 == 1) ? 17 :
                ((i%5 == 2) ? 19 : ((i%5 == 3) ? 55 : 17))));
        }
        return new String(chars).intern();
    }
}
