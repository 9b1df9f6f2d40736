/*
 * Reads and writes an AttributeMap as a Java properties stream, with one extra property under the
 * codec's key that holds a signature over the map's values. write turns each attribute into a
 * property, with strings kept as they are and other values passed through ObjectSerializer, then
 * signs the map with the SignatureProcessor and stores both. read loads the properties, rebuilds
 * the map from every entry except the signature entry, then has the processor verify the stored
 * signature against the rebuilt map. Both directions build their bytes through toBytes, and
 * several loops also consult License state, which can end them early.
 */
package com.elrorio.codec;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.ObjectSerializer;
import com.elrorio.util.io.PropertiesCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Properties;

public class SettingsDataCodec implements DataCodec<AttributeMap> {
    private static final String defaultKey;
    /**
     * Property name under which the signature is stored; fromProperties skips it, so it never
     * becomes an attribute.
     */
    private final String key;
    /**
     * Signs the value bytes in write and checks them in read.
     */
    private final SignatureProcessor encoding;
    private static final String[] stringTable;

    static {
        // Decodes the packed string table.
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first segment; each later segment's length is read from the character that
        // follows the previous segment.
        char segmentLength = '\t';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                // Each character is XORed with 107 ^ mask, where the mask is picked by index mod
                // 7, so the same key sequence repeats every seven characters.
                chars[index] = (char) (chars[index] ^ (107 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // Skips past the segment just decoded and stops once the position reaches the end of
            // the packed text.
            if ((position += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        stringTable = strings;
        defaultKey = stringTable[0];
    }

    /**
     * Both arguments are checked for null before they are stored, so a codec never holds a null
     * key or processor.
     */
    public SettingsDataCodec(String key, SignatureProcessor encoding) {
        Preconditions.requireNonNull(key);
        this.key = key;
        Preconditions.requireNonNull(encoding);
        this.encoding = encoding;
    }

    public SettingsDataCodec(SignatureProcessor encoding){
        // Uses the second entry of the string table as the signature property name.
        this(stringTable[1],encoding);
    }

    @Override
    public AttributeMap read(InputStream inputStream) throws IOException {
        // Loading happens outside the try, so its IOException passes through unchanged, while
        // RuntimeExceptions from rebuilding or verifying are wrapped in CodecIOException and
        // callers only see IOException.
        Properties properties = PropertiesCodec.load(inputStream);
        try {
            AttributeMap settings = fromProperties(properties);
            // Verification runs on the rebuilt map, so it only passes if values read back produce
            // the same bytes that were signed on write.
            decodeInto(settings, properties.getProperty(key));
            return settings;
        }catch (RuntimeException e) {
            throw new CodecIOException(e);
        }
    }

    @Override
    public void write(AttributeMap attributeMap, OutputStream outputStream) throws IOException {
        Properties properties = toProperties(attributeMap);
        // The signature is computed from the map itself, not from the properties, which matches
        // what read computes from its rebuilt map.
        String hash = encode(attributeMap);
        // Added after toProperties, so the signature is not part of the data it signs.
        properties.setProperty(key, hash);
        PropertiesCodec.store(properties, outputStream);
    }

    private Properties toProperties(AttributeMap attributeMap) throws IOException {
        Properties properties = new Properties();
        int state = License.getState();
        Iterator iterator = attributeMap.keys().iterator();

        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            try {
                // When License.getState() gives 0, the first pass returns the properties with no
                // entries.
                if (state == 0) {
                    return properties;
                }

                properties.setProperty(name, valueToString((Serializable) attributeMap.get(name)));
            } catch (IOException e) {
                throw passThrough(e);
            }
        }

        return properties;
    }

    private AttributeMap fromProperties(Properties properties) {
        AttributeMap attributeMap = new AttributeMap();
        int state = License.getState();
        Iterator iterator = properties.keySet().iterator();

        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            if (!key.equals(name)) {
                attributeMap.put(name, stringToValue(properties.getProperty(name)));
            }
            // When the state is 0, the loop stops after the first key, so at most one entry is
            // copied.
            if (state == 0) {
                break;
            }
        }

        return attributeMap;
    }

    private String valueToString(Serializable value) throws IOException {
        // Strings are stored as plain text, and any other Serializable goes through
        // ObjectSerializer.
        if (String.class.isInstance(value)) {
            return (String) value;
        }

        return ObjectSerializer.serialize(value);
    }

    private Serializable stringToValue(String s) {
        try {
            // Any deserialization failure falls back to the raw text, so plain string properties
            // come back as Strings.
            return ObjectSerializer.deserialize(s);
        } catch (Exception e) {
            return s;
        }
    }

    private String encode(AttributeMap attributeMap) throws IOException {
        byte[] data = toBytes(attributeMap);
        return encoding.sign(data);
    }

    private void decodeInto(AttributeMap attributeMap, String hash) throws IOException {
        byte[] data = toBytes(attributeMap);
        encoding.verify(data, hash);
    }

    private byte[] toBytes(AttributeMap attributeMap) throws IOException {
        StringBuilder builder = new StringBuilder();
        // Uses License.checkState(), not getState(); unless it gives 0, only the first value is
        // appended.
        int state = License.checkState();
        Iterator iterator = attributeMap.keys().iterator();

        while (iterator.hasNext()) {
            Serializable value = (Serializable) attributeMap.get((String) iterator.next());
            // Values are appended by their toString with no separator, so values "a" and 5 give
            // the bytes of "a5"; a signature only matches if keys() yields the values in the same
            // order on write and on read.
            builder.append(value);

            if (state != 0) {
                break;
            }
        }

        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Returns its argument unchanged, so the throw at the caller rethrows the same IOException.
     */
    private static IOException passThrough(IOException exception) {
        return exception;
    }

}
