/*
 * Stores an AttributeMap as a properties stream with one extra entry that holds a signature over
 * the map's values, and checks that signature when reading. write turns each value into text,
 * signs the concatenated values with the SignatureCodec and writes the result. read parses the
 * properties and rebuilds the map from every entry except the signature key. It then gives the
 * same byte form and the stored signature to the codec's verify. Both directions build the signed
 * bytes through toBytes, so they agree only if the map yields its values in the same key order
 * each time.
 */
package com.elrorio;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.PropertiesCodec;
import com.elrorio.util.io.primitive.SerializableFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class EncodedPropertiesCodec implements DataCodec<AttributeMap> {

    public EncodedPropertiesCodec(String propertyKey, SignatureCodec encoder) {
        Preconditions.checkNotNull((Object) propertyKey);
        this.propertyKey = propertyKey;
        Preconditions.checkNotNull(encoder);
        this.encoder = encoder;
    }

    /**
     * Uses the first entry of the static defaults table as the property key that holds the
     * signature.
     */
    public EncodedPropertiesCodec(SignatureCodec encoder) {
        this(defaults[0], encoder);
    }

    @Override
    public AttributeMap read(InputStream stream) throws IOException {
        Properties properties = PropertiesCodec.readProperties(stream);
        try {
            // The map is rebuilt before verification because the signature covers the parsed
            // values, not the raw text. Any RuntimeException from parsing or verification surfaces
            // as a CodecException, while IOExceptions pass through unchanged.
            AttributeMap map = fromProperties(properties);
            store(map, properties.getProperty(propertyKey));
            return map;
        } catch (RuntimeException e) {
            throw new CodecException(e);
        }
    }

    @Override
    public void write(AttributeMap src, OutputStream stream) throws IOException {
        Properties properties = toProperties(src);

        // The signature is computed from the map itself rather than from the properties. It is
        // stored under propertyKey so that fromProperties skips it on read.
        String hash = encodeToString(src);
        properties.setProperty(propertyKey, hash);
        PropertiesCodec.writeProperties(properties, stream);
    }

    private Properties toProperties(AttributeMap map) throws IOException {
        Properties properties = new Properties();
        String text = Defaults.text();
        for (String key: map.keys()) {
            if (text == null) {
                break;
            }
            properties.setProperty(key, serializeValue((java.io.Serializable) map.get(key)));
        }
        return properties;
    }

    private AttributeMap fromProperties(Properties properties) {
        AttributeMap map = new AttributeMap();
        String text = Defaults.text();
        for (Object o: properties.keySet()) {
            String key = (String) o;
            if (!propertyKey.equals(key)) {
                map.put(key, deserializeValue(properties.getProperty(key)));
            }
            if (text == null) {
                break;
            }
        }
        return map;
    }

    private String serializeValue(Serializable value) throws IOException {
        // Strings are kept verbatim and other values go through SerializableFormat. On read, a
        // stored string that SerializableFormat.parse accepts comes back as the parsed object
        // rather than as text.
        if (String.class.isInstance(value)) {
            return (String) value;
        }
        return SerializableFormat.format(value);
    }

    private Serializable deserializeValue(String value) {
        try {
            return SerializableFormat.parse(value);
        } catch (Exception e) {
            return value;
        }
    }

    private String encodeToString(AttributeMap src) throws IOException {
        byte[] bytes = toBytes(src);
        return encoder.encode(bytes);
    }

    private void store(AttributeMap src, String signature) throws IOException {
        byte[] bytes = toBytes(src);
        encoder.verify(bytes, signature);
    }

    private byte[] toBytes(AttributeMap src) throws IOException {
        // Values are appended in key order with no keys and no separator, so the value "ab"
        // followed by 12 gives the text "ab12", which is encoded as UTF-8 before signing or
        // verifying.
        StringBuilder builder = new StringBuilder();
        String text = Defaults.text();
        for (String key: src.keys()) {
            Serializable value = src.get(key);
            builder.append(value);
            if (text == null) {
                break;
            }
        }
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }

    private final String propertyKey;
    private final SignatureCodec encoder;

    private static final String[] defaults;

    private static final String secondaryKey;

    static {
        // decodes the obfuscated string constants, packed as length-prefixed parts
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int partLength = 9;
        int index = -1;
        while (true) {
            // Each part starts one character after the previous one ends, because the character
            // between them gives the next part's length. Only the first part's length is fixed, at
            // 9, and decoded parts fill strings in order.
            index++;
            strings[count++] = decode(packed.substring(index, index + partLength));
            index += partLength;
            if (index < length) {
                partLength = packed.charAt(index);
                continue;
            }
            break;
        }
        defaults = strings;
        secondaryKey = defaults[1];
    }

    private static String decode(String encoded) {
        int[] mask = {12, 57, 91, 49, 99, 112, 67};
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            // Each character is XORed with 58 combined with a mask entry chosen by position modulo
            // 7, so the mask repeats every seven characters. Interning makes equal results share
            // one String instance.
            chars[i] = (char) (chars[i] ^ (58 ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
