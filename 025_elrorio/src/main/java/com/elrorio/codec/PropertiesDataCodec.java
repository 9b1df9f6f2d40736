package com.elrorio.codec;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.PropertiesCodec;
import com.elrorio.util.io.primitive.SerializableFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads and writes a property map as Java properties, storing a value encoded from its entries under a configurable
 * properties key.
 */
public class PropertiesDataCodec implements DataCodec<PropertyMap> {

    /** Decoded string constants. */
    private static final String[] STRINGS;

    static {
        String encoded = "";
        String[] strings = new String[2];
        int count = 0;
        int chunkLength = '\t';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (69 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) >= encoded.length()) {
                break;
            }
            // each following chunk is prefixed by its length
            chunkLength = encoded.charAt(index);
        }
        STRINGS = strings;
    }

    private final String keyName;
    private final ValueEncoder encoder;

    /**
     * Creates a codec using the specified properties key and value encoder.
     *
     * @param keyName key storing the encoded value
     * @param encoder encoder that produces and checks the stored value
     */
    public PropertiesDataCodec(String keyName, ValueEncoder encoder) {
        Parameters.assertNotNull(keyName);
        this.keyName = keyName;

        Parameters.assertNotNull(encoder);
        this.encoder = encoder;

    }

    /**
     * Creates a codec using the default storage key and the specified value encoder.
     *
     * @param encoder encoder that produces and checks the stored value
     */
    public PropertiesDataCodec(ValueEncoder encoder) {
        this(STRINGS[0], encoder);
    }

    /** {@inheritDoc} */
    @Override public PropertyMap read(InputStream input) throws IOException {
        Properties properties = PropertiesCodec.readValue(input);
        try {
            PropertyMap data = fromProperties(properties);
            String value = properties.getProperty(keyName);
            readInto(data, value);
            return data;
        } catch (RuntimeException e) {
            throw new CodecException(e);
        }
    }

    /** {@inheritDoc} */
    @Override public void write(PropertyMap data, OutputStream output) throws IOException {
        Properties properties = toProperties(data);
        String value = toText(data);
        properties.setProperty(keyName, value);
        PropertiesCodec.writeValue(properties, output);
    }

    private Properties toProperties(PropertyMap data) throws IOException {
        Properties properties = new Properties();
        for (String key : data.keys()) {
            Serializable value = data.get(key);
            String serialized = formatValue(value);
            properties.setProperty(key, serialized);
        }

        return properties;
    }

    private PropertyMap fromProperties(Properties properties) {
        PropertyMap data = new PropertyMap();
        for (Object object : properties.keySet()) {
            String key = (String) object;
            if (!keyName.equals(key)) {
                String value = properties.getProperty(key);
                Serializable deserialized = parseValue(value);
                data.put(key, deserialized);
            }
        }

        return data;
    }

    private String formatValue(Serializable value) throws IOException {
        return String.class.isInstance(value) ? (String) value : SerializableFormat.format(value);
    }

    private Serializable parseValue(String value) {
        try {
            return SerializableFormat.parse(value);
        } catch (Exception e) {
            return value;
        }
    }

    private String toText(PropertyMap data) throws IOException {
        byte[] content = serialize(data);
        return encoder.encode(content);
    }

    // checks the stored value against the map's content
    private void readInto(PropertyMap data, String value) throws IOException {
        byte[] content = serialize(data);
        encoder.check(content, value);
    }

    private byte[] serialize(PropertyMap data) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (String key : data.keys()) {
            Serializable value = data.get(key);
            builder.append(value);
        }

        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }

}
