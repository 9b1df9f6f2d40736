package com.elrorio.inet;

import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encodes and decodes {@link NamedTimeout}
 */
public class ShortStringLongCodec extends MessageCodec2 {

    public Value read(InputStream inputStream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(_strings[0], inputStream);
        long timeout = LongCodec.readBigEndianValue(inputStream);

        return new NamedTimeout(name, timeout);
    }

    public void write(Value value, OutputStream outputStream) throws IOException {
        NamedTimeout message = (NamedTimeout) value;

        ShortStringCodec.writeBigEndianValue(message.name, _strings[0], outputStream);
        LongCodec.writeBigEndianValue(message.delay, outputStream);
    }

    private static char[] _toCharArray(final String dat) {
        char[] ret = dat.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 124;
        }
        return ret;
    }

    private static String _toString(final char[] dat) {
        for (int i = 0, len = dat.length; len > i; i++) {
            dat[i] ^= (i % 5 == 0) ? (char) 41
                    : (i % 5 == 1) ? (char) 98
                    : (i % 5 == 2) ? (char) 26
                    : (i % 5 == 3) ? (char) 90
                    : (char) 124;
        }
        return new String(dat).intern();
    }

    private static final String[] _strings = {
            _toString(_toCharArray("")),
    };
}
