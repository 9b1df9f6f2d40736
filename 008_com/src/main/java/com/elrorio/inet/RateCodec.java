package com.elrorio.inet;

import com.elrorio.util.BitRate;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RateCodec extends MessageCodec5 {

    public Message2 read(InputStream is) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(label, is);
        long timeout = LongCodec.readBigEndianValue(is);
        BitRate bitRate = BitRate.fromBitsPerSecond(LongCodec.readBigEndianValue(is));
        boolean enabled = BooleanCodec.readValue(is);
        return new SessionConfig(name, timeout, bitRate, enabled);
    }

    public void write(Message2 message, OutputStream os) throws IOException {
        SessionConfig config = (SessionConfig) message;
        ShortStringCodec.writeBigEndianValue(config.name, label, os);
        LongCodec.writeBigEndianValue(config.timeout, os);
        LongCodec.writeBigEndianValue(config.bitRate.getBits(), os);
        BooleanCodec.writeValue(config.enabled, os);
    }

    //region Decoder
    private static final String label = decodeString(toChars(""));
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 19;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 31;
                case 1 -> 100;
                case 2, 3 -> 23;
                default -> 19;
            };
        }
        return new String(chars).intern();
    }
    //endregion

}
