package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntStringCodec;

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
import java.security.spec.RSAPublicKeySpec;

/**
 * A utility class which can import/export public keys to text files in the SSH
 * format (ie. OpenSSH public keys, etc).
 *
 * @see SshPublicKeyString
 */
public class SshPublicKeyFile implements PublicKeyImporter, PublicKeyExporter {

    /**
     * The public key file.
     */
    protected File file = null;
    private static final String[] strings = { decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")) };

    /**
     * Create a new SSH public key file object.
     *
     * @param file file object.
     */
    public SshPublicKeyFile ( File file )
    {
        setFile(file);
    }

    /**
     * Get the file.
     *
     * @return The file.
     */
    public synchronized File getFile ( )
    {
        return file;
    }

    /**
     * Set the file.
     *
     * @param file the file.
     */
    public synchronized void setFile ( File file )
    {

        Assert.notNull(file);
        this.file = file;

    }

    public synchronized PublicKeyRecord getPublicKey ( ) throws IOException
    {

        BufferedReader reader = new BufferedReader(new FileReader(file));

        try {

            byte[] data = loadData(reader);
            PublicKey key = restoreRSAKey(data);
            if ( key == null )
            {
                key = restoreDSAKey(data);
            }
            if ( key == null )
            {
                throw new IOException(strings[3]);
            }
            return new PublicKeyRecord(key);

        }
        finally {

            IOTools.close(reader);

        }

    }

    public synchronized void setPublicKey ( PublicKeyRecord record ) throws IOException
    {

        byte[] data;
        boolean enabler = KeyPairRecord.controlFlag;
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));

        try {

            PublicKey key = record.getKey();
            if ( key instanceof RSAPublicKey )
            {
                data = storeRSAKey((RSAPublicKey)key);
                if ( !enabler )
                {
                    saveData(data,writer);
                    return;
                }
            }
            if ( key instanceof DSAPublicKey )
            {
                data = storeDSAKey((DSAPublicKey)key);
                if ( !enabler )
                {
                    saveData(data,writer);
                    return;
                }
            }
            throw new IOException(strings[6]);

        }
        finally {

            IOTools.close(writer);

        }

    }

    /**
     * Load the OpenSSH public key data from a file, and return it as a byte
     * array.
     *
     * @return the OpenSSH public key data contained in the file.
     */
    protected byte[] loadData ( BufferedReader file ) throws IOException
    {

        String line;
        boolean enabler = KeyPairRecord.controlFlag;
        StringBuffer data = new StringBuffer();

        while ( (line = file.readLine()) != null )
        {

            data.append(line.trim());
            if ( !enabler )
            {
                continue;
            }
            break;
        }

        String[] lines = StringTools.split(data.toString()," ",false);
        int i = (lines.length<2) ? 0 : 1;

        return Base64Format.parseData(lines[i]);

    }

    /**
     * Save the OpenSSH public key data to a file from a byte array.
     *
     * @param data an array of data containing the OpenSSH public key data.
     */
    protected void saveData ( byte[] data, BufferedWriter file ) throws IOException
    {

        file.write(Base64Format.formatData(data));
        file.newLine();

    }

    /**
     * Get an OpenSSH RSA public key file version of the given key.
     *
     * @return an OpenSSH RSA public key file version of the given key.
     */
    protected byte[] storeRSAKey ( RSAPublicKey key ) throws IOException
    {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        IntStringCodec.writeBigEndianValue(strings[1],strings[0],baos);

        byte[] data = key.getPublicExponent().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(data,0,data.length,baos);

        data = key.getModulus().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(data,0,data.length,baos);

        return baos.toByteArray();

    }

    /**
     * Restore a RSA public key from an OpenSSH public key file. Returns null
     * if the key could not be restored.
     *
     * @return the restored public key or null if the key could not be restored.
     */
    protected PublicKey restoreRSAKey ( byte[] data )
    {

        ByteArrayInputStream bais = new ByteArrayInputStream(data);

        try {

            if ( !IntStringCodec.readBigEndianValue(strings[0],bais).equals(strings[1]) )
            {
                return null;
            }

            BigInteger publicExponent = new BigInteger(IntByteArrayCodec.readBigEndianValue(bais));
            BigInteger modulus = new BigInteger(IntByteArrayCodec.readBigEndianValue(bais));

            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus,publicExponent);
            KeyFactory keyFactory = KeyFactory.getInstance(strings[2]);

            return keyFactory.generatePublic(keySpec);

        }
        catch ( Throwable e ) {

            return null;

        }

    }

    /**
     * Get an OpenSSH DSA public key file version of the given key.
     */
    protected byte[] storeDSAKey ( DSAPublicKey key ) throws IOException
    {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DSAParams params = key.getParams();

        IntStringCodec.writeBigEndianValue(strings[5],strings[0],baos);

        byte[] data = params.getP().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(data,0,data.length,baos);

        data = params.getQ().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(data,0,data.length,baos);

        data = params.getG().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(data,0,data.length,baos);

        data = key.getY().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(data,0,data.length,baos);

        return baos.toByteArray();

    }

    /**
     * Restore a DSA public key from an OpenSSH public key file. Returns null
     * if the key could not be restored.
     *
     * @return the restored public key or null if the key could not be restored.
     */
    protected PublicKey restoreDSAKey ( byte[] data )
    {

        ByteArrayInputStream bais = new ByteArrayInputStream(data);

        try {

            if ( !IntStringCodec.readBigEndianValue(strings[0],bais).equals(strings[5]) )
            {
                return null;
            }

            BigInteger p = new BigInteger(IntByteArrayCodec.readBigEndianValue(bais));
            BigInteger q = new BigInteger(IntByteArrayCodec.readBigEndianValue(bais));
            BigInteger g = new BigInteger(IntByteArrayCodec.readBigEndianValue(bais));
            BigInteger y = new BigInteger(IntByteArrayCodec.readBigEndianValue(bais));

            DSAPublicKeySpec keySpec = new DSAPublicKeySpec(y,p,q,g);
            KeyFactory keyFactory = KeyFactory.getInstance(strings[4]);

            return keyFactory.generatePublic(keySpec);

        }
        catch ( Throwable e ) {

            return null;

        }

    }

    // First stage of decoding the obfuscated string table.
    private static char[] decode(String x)
    {
        char[] chars = x.toCharArray();
        if ( chars.length < 2 )
        {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    // Second stage: XOR with a repeating five-value key.
    private static String decode(char[] x)
    {
        char a = 0;
        int len = x.length;
        for ( int i = 0; i < len; i++ )
        {
            switch ( i % 5 )
            {
                case 0:
                    a = 104;
                    break;
                case 1:
                    a = 67;
                    break;
                case 2:
                    a = 47;
                    break;
                case 3:
                    a = 22;
                    break;
                default:
                    a = 38;
            }
            x[i] ^= a;
        }
        return new String(x).intern();
    }

}
