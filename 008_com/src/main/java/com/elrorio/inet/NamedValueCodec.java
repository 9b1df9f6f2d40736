package com.elrorio.inet;

import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NamedValueCodec extends MessageCodec5 {

    @Override
    public Message2 read(InputStream in) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(STRING_PARAMETER, in);
        long duration = LongCodec.readBigEndianValue(in);
        return new NamedTokenMessage(name, duration);
    }

    @Override
    public void write(Message2 data, OutputStream out) throws IOException {
        NamedTokenMessage message = (NamedTokenMessage) data;
        ShortStringCodec.writeBigEndianValue(message.name, STRING_PARAMETER, out);
        LongCodec.writeBigEndianValue(message.duration, out);
    }

    private static final String STRING_PARAMETER = decodeText(decodeKey(
            ""
    ));
    private static char[] decodeKey(String encrypted) {
        char[] data = encrypted.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0xD;
        }
        return data;
    }

    private static String decodeText(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            data[i] ^= switch (i % 5) {
                case 0 -> 0x78;
                case 1 -> 0x6B;
                case 2 -> 0x31;
                case 3 -> 0x3E;
                default -> 0x0D;
            };
        }
        return new String(data).intern();
    }

}
