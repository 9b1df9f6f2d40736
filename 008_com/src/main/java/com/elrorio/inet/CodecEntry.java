package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;

public class CodecEntry {

    public final int id;
    public final Class type;
    public final DataCodec<AddressedMessage> codec;

    public CodecEntry(int id, Class type, DataCodec<AddressedMessage> codec) {
        this.id = id;
        Assert.notNull(type);
        this.type = type;
        Assert.notNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return LABELS[2] + id
                + LABELS[1] + type
                + LABELS[0] + codec + '}';
    }

    private static final String[] LABELS = {
            decodeText(decodeKey(
                    ""
            )),
            decodeText(decodeKey(
                    ""
            )),
            decodeText(decodeKey(
                    ""
            ))
    };
    private static char[] decodeKey(String encrypted) {
        char[] data = encrypted.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x19;
        }
        return data;
    }

    private static String decodeText(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            data[i] ^= switch (i % 5) {
                case 0 -> 0x73;
                case 1 -> 0x01;
                case 2 -> 0x7F;
                case 3 -> 0x14;
                default -> 0x19;
            };
        }
        return new String(data).intern();
    }
}
