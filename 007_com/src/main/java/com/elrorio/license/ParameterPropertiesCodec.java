package com.elrorio.license;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.PropertiesCodec;
import com.elrorio.util.io.primitive.SerializableFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Properties;

public class ParameterPropertiesCodec implements DataCodec<ParameterMap> {
    private static final String defaultKey;
    private final String propertyKey;
    private final TextEncoder encoder;
    private static final String[] strings;

    // Unpacks the string table; every chunk after the first is prefixed by its length.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (28 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
        defaultKey = strings[0];
    }

    public ParameterPropertiesCodec(String propertyKey, TextEncoder encoder) {
        Parameters.assertNotNull(propertyKey);
        this.propertyKey = propertyKey;
        Parameters.assertNotNull(encoder);
        this.encoder = encoder;
    }

    public ParameterPropertiesCodec(TextEncoder encoder) {
        this(strings[1], encoder);
    }

    @Override
    public ParameterMap read(InputStream input) throws IOException {
        Properties properties = PropertiesCodec.readValue(input);
        try {
            ParameterMap map = fromProperties(properties);
            decodeInto(map, properties.getProperty(propertyKey));
            return map;
        }
        catch (RuntimeException e) {
            throw new CodecException(e);
        }
    }

    @Override
    public void write(ParameterMap map, OutputStream output) throws IOException {
        Properties properties = toProperties(map);
        String base64 = encode(map);
        properties.setProperty(propertyKey, base64);
        PropertiesCodec.writeValue(properties, output);
    }

    private Properties toProperties(ParameterMap map) throws IOException {
        Properties output = new Properties();
        boolean bl = License.isStrict();
        Iterator iterator = map.keys().iterator();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            try {
                if (bl) break;
                output.setProperty(key, formatValue((Serializable)map.get(key)));
                if (!bl) continue;
                break;
            }
            catch (IOException e) {
                throw propagate(e);
            }
        }
        return output;
    }

    private ParameterMap fromProperties(Properties properties) {
        ParameterMap output = new ParameterMap();
        boolean bl = License.isLenient();
        Iterator iterator = properties.keySet().iterator();
        do {
            if (!iterator.hasNext()) break;
            String key = (String)iterator.next();
            if (propertyKey.equals(key)) continue;
            output.put(key, parseValue(properties.getProperty(key)));
        } while (bl);
        return output;
    }

    private String formatValue(Serializable value) throws IOException {
        try {
            if (String.class.isInstance(value)) {
                return (String)value;
            }
            return SerializableFormat.format(value);
        }
        catch (IOException e) {
            throw propagate(e);
        }
    }

    private Serializable parseValue(String value) {
        try {
            return SerializableFormat.parse(value);
        }
        catch (Exception e) {
            return value;
        }
    }

    private String encode(ParameterMap map) throws IOException {
        byte[] bytes = toUtf8Bytes(map);
        return encoder.encode(bytes);
    }

    private void decodeInto(ParameterMap map, String encoded) throws IOException {
        byte[] bytes = toUtf8Bytes(map);
        encoder.verify(bytes, encoded);
    }

    private byte[] toUtf8Bytes(ParameterMap map) throws IOException {
        StringBuilder buf = new StringBuilder();
        boolean bl = License.isLenient();
        Iterator iterator = map.keys().iterator();
        while (iterator.hasNext()) {
            Serializable value = map.get((String)iterator.next());
            buf.append(value);
            if (!bl) break;
        }
        return buf.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static IOException propagate(IOException e) {
        return e;
    }
}
