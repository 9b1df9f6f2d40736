package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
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
 * <code>PublicKeyExporter</code> interfaces that supports a SSH2-specific
 * public key file format.
 */

public class SshPublicKeyFile implements PublicKeyImporter, PublicKeyExporter {

    protected File file;

    /**
     * Creates this object specifying the file location of the stored public
     * key.
     * @param   file The file containing the stored public key.
     */

    public SshPublicKeyFile(File file) {
        setFile(file);
    }

    /**
     * Gets the file containing the stored public key.
     * @return  The file containing the stored public key.
     */

    public synchronized File getFile() {
        return file;
    }

    /**
     * Sets the file containing the stored public key.
     * @param   file The file containing the stored public key.
     */

    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    /** {@inheritDoc} */

    public synchronized PublicKeyRecord getPublicKey() throws IOException {
        BufferedReader inputReader = new BufferedReader(new FileReader(file));
        try {
            byte[] data = loadData(inputReader);
            PublicKey key = restoreRSAKey(data);
            if(key == null) {
                key = restoreDSAKey(data);
            }
            if(key == null) {
                throw new IOException(strings[4]);
             }
            return new PublicKeyRecord(key);
        }
        finally {
            IOTools.close(inputReader);
        }
    }

    /** {@inheritDoc} */

    public synchronized void setPublicKey(PublicKeyRecord key)
        throws IOException {
        BufferedWriter outputWriter = new BufferedWriter(new FileWriter(file));
        try {
            byte[] data;
            PublicKey publicKey = key.getKey();
            if(publicKey instanceof RSAPublicKey) {
                data = storeRSAKey((RSAPublicKey)publicKey);
            }
            else if(publicKey instanceof DSAPublicKey) {
                data = storeDSAKey((DSAPublicKey)publicKey);
            }
            else {
                throw new IOException(strings[0]);
            }
            saveData(data, outputWriter);
        }
        finally {
            IOTools.close(outputWriter);
        }
    }

    /**
     * Loads the data in the Base64 encoded binary format from a reader.
     * @param   reader The reader.
     * @return  Data in the Base64 encoded binary format from a reader.
     * @throws  IOException
     *          An I/O error has occurred.
     */

    protected byte[] loadData(BufferedReader reader) throws IOException {
        StringBuffer buffer = new StringBuffer();
        String line;
        while((line = reader.readLine()) != null) {
            buffer.append(line.trim());
        }
        String[] tokens = StringTools.split(buffer.toString(), " ", false);
        return Base64Format.parseData(tokens[(tokens.length < 2) ? 0 : 1]);
    }

    /**
     * Writes the data in the Base64 encoded binary format to a writer.
     * @param   data The data in the Base64 encoded binary format.
     * @param   writer The writer.
     * @throws  IOException
     *          An I/O error has occurred.
     */

    protected void saveData(byte[] data, BufferedWriter writer)
        throws IOException {
        writer.write(Base64Format.formatData(data));
        writer.newLine();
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
        Data.writeValue(strings[6], strings[3], outputStream);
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
            String type = Data.readValue(inputStream, strings[3]);
            if(!type.equals(strings[6])) {
                return null;
            }
            BigInteger exponent = new BigInteger(Data.readValue(inputStream));
            BigInteger modulo = new BigInteger(Data.readValue(inputStream));
            KeySpec keySpec = new RSAPublicKeySpec(modulo, exponent);
            KeyFactory keyFactory = KeyFactory.getInstance(strings[5]);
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
        Data.writeValue(strings[2], strings[3], outputStream);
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
            String type = Data.readValue(inputStream, strings[3]);
            if(!type.equals(strings[2])) {
                return null;
            }
            BigInteger p = new BigInteger(Data.readValue(inputStream));
            BigInteger q = new BigInteger(Data.readValue(inputStream));
            BigInteger g = new BigInteger(Data.readValue(inputStream));
            BigInteger y = new BigInteger(Data.readValue(inputStream));
            KeySpec keySpec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyFactory = KeyFactory.getInstance(strings[1]);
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
            array[0] ^= 0x10;
        }
        return array;
    }

    private static String decrypt(char[] chars) {
        for(int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= ((i%5 == 0) ? 72 : ((i%5 == 1) ? 107 :
                ((i%5 == 2) ? 2 : ((i%5 == 3) ? 3 : 16))));
        }
        return new String(chars).intern();
    }
}
