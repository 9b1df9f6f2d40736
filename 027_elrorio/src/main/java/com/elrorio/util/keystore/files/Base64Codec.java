package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Base64Codec<T> implements DataCodec<T> {

    private static final String CHARSET = unmaskToString(toMaskedChars(""));

    private final DataCodec<T> base;

    public Base64Codec(DataCodec<T> base) {
        Assert.notNull(base);
        this.base = base;
    }

    @Override
    public void write(T value, OutputStream os) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        base.write(value, bos);
        os.write(StringTools.encode(Base64Format.formatData(bos.toByteArray()), CHARSET));
    }

    @Override
    public T read(InputStream is) throws IOException {
        String s = StringTools.decode(IOTools.readFile(is), CHARSET);
        ByteArrayInputStream bis = new ByteArrayInputStream(Base64Format.parseData(s));
        return base.read(bis);
    }

    private static char[] toMaskedChars(String str) {
        char[] tmp = str.toCharArray();
        if (tmp.length < 2) {
            tmp[0] ^= 0x27;
        }
        return tmp;
    }

    private static String unmaskToString(char[] tmp) {
        for (int i = 0, l = tmp.length; i < l; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x68;
                    break;
                case 1:
                    mask = 0x32;
                    break;
                case 2:
                    mask = 0x6e;
                    break;
                case 3:
                    mask = 0x13;
                    break;
                default:
                    mask = 0x27;
                    break;
            }
            tmp[i] = (char) (tmp[i] ^ mask);
        }
        return new String(tmp).intern();
    }

}
