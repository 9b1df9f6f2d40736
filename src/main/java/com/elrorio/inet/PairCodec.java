package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PairCodec extends MessageCodec2 {

    private static final String encodedName = decode(toChars("")); //$NON-NLS-1$

    public Value read(InputStream is) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(encodedName, is);
        String value1 = ShortStringCodec.readBigEndianValue(encodedName, is);
        return new StringPairMessage(name, value1);
    }

    public void write(Value value, OutputStream os) throws IOException {
        StringPairMessage message = (StringPairMessage) value;
        ShortStringCodec.writeBigEndianValue(message.name, encodedName, os);
        ShortStringCodec.writeBigEndianValue(message.value, encodedName, os);
    }

    // XOR-decodes the string constant.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x6e;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 110;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
