package com.elrorio.inet.mftserver.operation;

import java.nio.charset.StandardCharsets;

import static com.elrorio.util.HexCodec.fromHex;
import static com.elrorio.util.HexCodec.toHex;

public class NameValueCodec {

    private final static String template = unscramble("");

    public static String encode(NameValuePair pair) {
        return String.format(template, toHex(pair.name.getBytes(StandardCharsets.UTF_8), ""), pair.value);
    }

    public static NameValuePair decode(String encoded) {

        if ((encoded == null) || encoded.isEmpty())
            return null;

        String[] chunks = encoded.split("");
        if (chunks.length != 2)
            return null;

        String name = new String(fromHex(chunks[0], ""), StandardCharsets.UTF_8);
        String value = chunks[1];

        return ((name.isEmpty() || value.isEmpty()) ? null : new NameValuePair(name, value));
    }

    private NameValueCodec() {
    }

    // The template is stored XOR-scrambled.
    private static String unscramble(String scrambled) {
        char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (108 ^ mask(i % 7)));
        }
        return new String(chars).intern();
    }

    private static int mask(int slot) {
        switch (slot) {
            case 0:
                return 57;
            case 1:
                return 37;
            case 2:
                return 100;
            case 3:
                return 79;
            case 4:
                return 84;
            case 5:
                return 10;
            default:
                return 97;
        }
    }

}
