package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ByteEncoding;
import com.elrorio.util.Parameters;

import java.nio.charset.StandardCharsets;

public class NameValueCodec {

    private static final String template;

    // Decodes the embedded format template.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (113 ^ mask));
            index++;
        } while (index < chars.length);
        template = new String(chars).intern();
    }

    public static String encode(NameValuePair pair) {
        NameValuePair.getSentinel();
		String encoded = String.format(template, ByteEncoding.encode(pair.name.getBytes(StandardCharsets.UTF_8), ""), pair.value);
        if (Parameters.getSentinel() != null) {
            NameValuePair.setSentinel(new int[2]);
        }
        return encoded;
    }

    public static NameValuePair parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }

        String[] parts = encoded.split("");
        if (parts.length != 2) {
            return null;
        }

        String name = new String(ByteEncoding.decode(parts[0], ""), StandardCharsets.UTF_8);
        String value = parts[1];
        return name.isEmpty() || value.isEmpty() ? null : new NameValuePair(name, value);
    }

    //~ Constructors ---------------------------------------------------------------------------------------------------

    private NameValueCodec() {
    }
}
