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
import java.util.Properties;
import com.elrorio.util.keystore.SigningIdentity;

/**
 * Writes {@link SigningIdentity} to a Properties object: one property per key,
 * plus one property holding the text encoding of all values joined together.
 */
public class DataProtectionLevel implements DataCodec<SigningIdentity> {

    private static final String fallbackKey;
    private final String propertyKey;
    private final TextEncoding textCodec;
    private static final String[] strings;

    // Decodes the class's string constants.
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
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (82 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
        fallbackKey = strings[0];
    }

    public DataProtectionLevel(String propertyKey, TextEncoding textCodec) {
        Parameters.assertNotNull(propertyKey);
        this.propertyKey = propertyKey;
        Parameters.assertNotNull(textCodec);
        this.textCodec = textCodec;
    }

    public DataProtectionLevel(TextEncoding textCodec) {
        this(strings[1], textCodec);
    }

    @Override
    public SigningIdentity read(InputStream stream) throws IOException {
        Properties properties = PropertiesCodec.readValue(stream);
        try {
            SigningIdentity identity = fromProperties(properties);
            fillFromText(identity, properties.getProperty(propertyKey));
            return identity;
        } catch (RuntimeException e) {
            throw new CodecException(e);
        }
    }

    @Override
    public void write(SigningIdentity identity, OutputStream stream) throws IOException {
        Properties properties = toProperties(identity);
        String text = toText(identity);
        properties.setProperty(propertyKey, text);
        PropertiesCodec.writeValue(properties, stream);
    }

    private Properties toProperties(SigningIdentity identity) throws IOException {
        Properties properties = new Properties();
        for (String key : identity.keys()) {
            properties.setProperty(key, formatValue(identity.get(key)));
        }
        return properties;
    }

    private SigningIdentity fromProperties(Properties properties) {
        SigningIdentity identity = new SigningIdentity();
        for (Object object : properties.keySet()) {
            String key = (String) object;
            if (!propertyKey.equals(key)) {
                identity.put(key, parseValue(properties.getProperty(key)));
            }
        }
        return identity;
    }

    private String formatValue(Serializable serializable) throws IOException {
        return String.class.isInstance(serializable) ? (String) serializable : SerializableFormat.format(serializable);
    }

    private Serializable parseValue(String string) {
        try {
            return SerializableFormat.parse(string);
        } catch (Exception e) {
            return string;
        }
    }

    private String toText(SigningIdentity signingIdentity) throws IOException {
        byte[] bytes = toBytes(signingIdentity);
        return textCodec.encode(bytes);
    }

    private void fillFromText(SigningIdentity signingIdentity, String text) throws IOException {
        byte[] bytes = toBytes(signingIdentity);
        textCodec.decode(bytes, text);
    }

    private byte[] toBytes(SigningIdentity signingIdentity) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (String key : signingIdentity.keys()) {
            builder.append(signingIdentity.get(key));
        }
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }
}
