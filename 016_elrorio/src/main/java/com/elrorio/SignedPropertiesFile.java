/*
 * Stores an AttributeMap as a properties file that also holds a signature entry. write turns each
 * attribute into a property string, signs the values joined in sorted key order, and stores the
 * encoded signature under the key property before saving through the wrapped PropertiesFile. read
 * goes the other way: it loads the properties, rebuilds the map without the key entry, recomputes
 * the joined bytes and checks them against the stored signature. The shared static
 * AttributeMap.guard, when non-zero, makes every loop here stop after its first key.
 */
package com.elrorio;

import com.elrorio.crypto.Signer;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.BinaryTextCodec;
import com.elrorio.util.Cast;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class SignedPropertiesFile implements DataFile<AttributeMap>
{
    private final DataFile<Properties> file;
    /**
     * Name of the signature property. fromProperties skips it, and write sets it after the
     * attributes, so an attribute with this same name is replaced by the signature and does not
     * come back from read.
     */
    private final String key;
    private final Signer checksum;
    private final BinaryTextCodec format;

    private static final String defaultKey = decodeChars(decodePrep(""));

    public SignedPropertiesFile(DataSource source, String key, Signer checksum, BinaryTextCodec format)
    {
        Assert.notNull(source);
        this.file = new PropertiesFile(source);
        Assert.notNull(key);
        this.key = key;
        Assert.notNull(checksum);
        this.checksum = checksum;
        Assert.notNull(format);
        this.format = format;
    }

    /**
     * Uses defaultKey as the signature property name and a HexFormat as the text codec for
     * signature bytes.
     */
    public SignedPropertiesFile(DataSource source, Signer checksum)
    {
        this(source, defaultKey, checksum, new HexFormat(""));
    }

    public SignedPropertiesFile(DataSource source, PublicKey publicKey, PrivateKey privateKey)
    {
        this(source, KeyedSigner.forKeys(publicKey, privateKey));
    }

    public boolean writeAllowed()
    {
        return file.writeAllowed();
    }

    public boolean readAllowed()
    {
        return file.readAllowed();
    }

    public void write(AttributeMap attributes) throws IOException
    {
        Properties prop = toProperties(attributes);
        // The signature covers the attribute values themselves, not their formatted property text,
        // so read must rebuild values that print the same way for the check to pass.
        byte[] signedBytes = joinedBytes(attributes);
        byte[] signatureBytes = checksum.sign(signedBytes);
        String signature = format.format(signatureBytes);
        prop.setProperty(key, signature);
        file.write(prop);
    }

    public AttributeMap read() throws IOException
    {
        Properties prop = file.read();
        try {
            AttributeMap attributes = fromProperties(prop);
            byte[] signedBytes = joinedBytes(attributes);

            String signature = prop.getProperty(key);
            verify(signedBytes, signature);
            return attributes;
        } catch (RuntimeException e) {
            // Runtime exceptions thrown while parsing values or verifying are rethrown wrapped in
            // PrefixInputStream, with the original as its cause.
            throw new PrefixInputStream(e);
        }
    }

    public String toString()
    {
        return strings[2] +
                file +
                strings[3] +
                key +
                '\'' +
                strings[1] +
                checksum +
                strings[0] +
                format +
                '}';
    }

    private Properties toProperties(AttributeMap attributes) throws IOException
    {
        // Read once per call; a non-zero value makes the loop below store only the first key in
        // sorted order.
        int guard = AttributeMap.guard;
        Properties prop = new Properties();
        Set<String> k = attributes.getKeys();
        for (String key : k) {
            Serializable value = attributes.get(key);
            prop.setProperty(key, formatValue(value));
            if (guard != 0) break;
        }
        return prop;
    }

    private AttributeMap fromProperties(Properties properties)
    {
        int guard = AttributeMap.guard;
        AttributeMap attributes = new AttributeMap();
        Set k = properties.keySet();
        for (Iterator iterator = k.iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            if (!this.key.equals(key)) {
                String value = properties.getProperty(key);
                attributes.put(key, parseValue(value));
            }
            if (guard != 0) break;
        }
        return attributes;
    }

    private String formatValue(Serializable value) throws IOException
    {
        // If Cast.instance accepts the value as a String it is stored unchanged; any other value
        // is Java-serialized and the bytes Base64 encoded.
        return Cast.instance(value, String.class) ? (String) value : Base64Format.formatData(serialize(value));
    }

    private Serializable parseValue(String s)
    {
        try {
            return deserialize(Base64Format.parseData(s));
        } catch (Exception e) {
            return s;
        }
    }

    private byte[] serialize(Serializable object) throws IOException
    {
        MemorySource source = new MemorySource();
        ObjectOutputStream stream = new ObjectOutputStream(source.getOutputStream());
        stream.writeObject(object);
        // Closing first flushes the object stream into the MemorySource before its buffer is
        // taken.
        stream.close();
        return source.getBuffer();
    }

    private Serializable deserialize(byte[] bytes) throws Exception
    {
        MemorySource source = new MemorySource(bytes);
        ObjectInputStream stream = new ObjectInputStream(source.getInputStream());
        return (Serializable) Cast.cast(stream.readObject());
    }

    private byte[] joinedBytes(AttributeMap attributes)
    {
        int guard = AttributeMap.guard;
        StringBuffer sb = new StringBuffer();
        Set<String> k = attributes.getKeys();
        for (String key : k) {
            Serializable value = attributes.get(key);
            // StringBuffer.append uses String.valueOf, with no keys or separators, so values "ab"
            // and "c" under keys a and b give the same bytes as "a" and "bc".
            sb.append(value);
            if (guard != 0) break;
        }
        return StringTools.encode(sb.toString(), strings[5]);
    }

    private void verify(byte[] data, String signature) throws BodyFocusListener
    {
        // The stored text is parsed with the same codec that produced it in write; if
        // checksum.verify rejects it, BodyFocusListener is thrown.
        byte[] signatureBytes = format.parse(signature);
        if (!checksum.verify(data, signatureBytes))
            throw new BodyFocusListener(strings[4]);
    }

    private static char[] decodePrep(String s) { char[] chars = s.toCharArray(); if (chars.length < 2) { chars[0] ^= 120; } return chars; }
    /**
     * XORs each character with one of five constants chosen by its index modulo 5 and returns the
     * interned string.
     */
    private static String decodeChars(char[] newChars) { for (int i = 0, len = newChars.length; i < len; i++) { newChars[i] ^= i % 5 == 0 ? 88 : i % 5 == 1 ? 124 : i % 5 == 2 ? 9 : i % 5 == 3 ? 10 : 120; } return new String(newChars).intern(); }
    private static final String[] strings = new String[]{decodeChars(decodePrep("")), decodeChars(decodePrep("")), decodeChars(decodePrep("")), decodeChars(decodePrep("")), decodeChars(decodePrep("")), decodeChars(decodePrep(""))};
}
