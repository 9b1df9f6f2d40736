/*
 * Stores an Attributes2 as a Java Properties text, one property per attribute, plus one extra
 * property under propertyKey that holds the encoder's text for the attribute values. write
 * converts each value to text, builds that extra text from the values, and writes everything
 * through PropertiesCodec. read loads the properties, rebuilds the attributes from every key
 * except propertyKey, and then passes bytes rebuilt from those values, together with the stored
 * extra text, to the encoder. Any RuntimeException raised while rebuilding or passing these is
 * rethrown as CodecException.
 */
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

public class PropertiesDataCodec implements DataCodec<Attributes2>
{
    private static final String defaultKey;
    private final String propertyKey;
    private final ByteTextCodec encoder;


    public PropertiesDataCodec(String propertyKey, ByteTextCodec encoder)
    {
        Parameters.assertNotNull(propertyKey);
        this.propertyKey = propertyKey;
        Parameters.assertNotNull(encoder);
        this.encoder = encoder;
    }

    public PropertiesDataCodec(ByteTextCodec encoder)
    {
        // The key comes from the table that the static block fills, which runs before any
        // constructor.
        this(strings[0], encoder);
    }

    @Override
    public Attributes2 read(InputStream is) throws IOException
    {
        Properties properties = PropertiesCodec.readValue(is);
        try
        {
            Attributes2 info = fromProperties(properties);
            // Attributes are rebuilt first because the bytes handed to the encoder are recomputed
            // from the parsed values, not taken from the file.
            checkText(info, properties.getProperty(propertyKey));
            return info;
        }
        catch (RuntimeException e)
        {
            throw new CodecException(e);
        }
    }

    @Override
    public void write(Attributes2 info, OutputStream os) throws IOException
    {
        Properties properties = toProperties(info);
        String hashText = encodeText(info);
        properties.setProperty(propertyKey, hashText);
        PropertiesCodec.writeValue(properties, os);
    }

    private Properties toProperties(Attributes2 info) throws IOException
    {
        Properties result = new Properties();
        for (String key : info.names())
        {
            // Throws ClassCastException if a stored value is not Serializable.
            String valueText = formatValue((Serializable)info.value(key));
            result.setProperty(key, valueText);
        }
        return result;
    }

    private Attributes2 fromProperties(Properties properties)
    {
        Attributes2 info = new Attributes2();
        for (Object object : properties.keySet())
        {
            String key = (String) object;
            // The encoder's entry is skipped so it never becomes an attribute and never feeds back
            // into its own bytes.
            if (!propertyKey.equals(key))
            {
                info.set(key, parseValue(properties.getProperty(key)));
            }
        }
        return info;
    }

    private String formatValue(Serializable value) throws IOException
    {
        // String values are written unchanged, so they need no SerializableFormat round trip.
        if (String.class.isInstance(value))
        {
            return (String)value;
        }
        return SerializableFormat.format(value);
    }

    private Serializable parseValue(String valueText)
    {
        try
        {
            return SerializableFormat.parse(valueText);
        }
        catch (Exception e)
        {
            // Text that SerializableFormat cannot parse is kept as a plain String, so every
            // property yields some value.
            return valueText;
        }
    }

    private String encodeText(Attributes2 info) throws IOException
    {
        byte[] bytes = toBytes(info);
        return encoder.encode(bytes);
    }

    private void checkText(Attributes2 info, String text) throws IOException
    {
        byte[] bytes = toBytes(info);
        // Uses the same toBytes as encodeText, so write and read derive their bytes identically
        // from equal values.
        encoder.decode(bytes, text);
    }

    private byte[] toBytes(Attributes2 info) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        // Only values are appended, with no names or separators, so the resulting bytes depend on
        // the iteration order of names().
        for (String name : info.names())
        {
            Serializable value = info.value(name);
            // append uses String.valueOf, so each value contributes its toString text, or the text
            // null.
            sb.append(value);
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }


    private static final String[] strings;
    static
    {
        strings = decrypt("", '\t', new String[2]);
        defaultKey = strings[1];
    }

    // Packed text holds segments, each after the first prefixed by its length char; every char is XOR-masked by position.
    private static String[] decrypt(String str, int firstLength, String[] result) {
        int count = 0;
        int length = firstLength;
        int start = 0;
        while (true) {
            char[] chars = str.substring(start, start + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // The key for each position is 87 XOR keyAt(j), where j counts from the start of
                // the current segment.
                chars[j] = (char) (chars[j] ^ (87 ^ keyAt(j)));
            }
            result[count++] = new String(chars).intern();
            start += length;
            if (start >= str.length()) {
                return result;
            }
            // For example, with a first length of 9, characters 0 to 8 form segment one, and the
            // character at index 9 gives the next segment's length.
            length = str.charAt(start);
            start++;
        }
    }

    private static int keyAt(int index) {
        // The keys repeat every seven positions, so index 7 uses the same key as index 0.
        switch (index % 7) {
            case 0:
                return 107;
            case 1:
                return 109;
            case 2:
                return 79;
            case 3:
                return 49;
            case 4:
                return 58;
            case 5:
                return 88;
            default:
                return 62;
        }
    }


}
