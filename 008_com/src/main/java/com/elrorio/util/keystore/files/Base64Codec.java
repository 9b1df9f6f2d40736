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

    private final DataCodec<T> base;

    public Base64Codec(DataCodec<T> base) {
        Assert.notNull(base);
        this.base = base;
    }

    public void write(T obj, OutputStream out) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        base.write(obj, bout);
        String encoded = Base64Format.formatData(bout.toByteArray());
        out.write(StringTools.encode(encoded, CHARSET));
    }

    public T read(InputStream in) throws IOException {
        String encoded = StringTools.decode(IOTools.readFile(in), CHARSET);
        ByteArrayInputStream bin = new ByteArrayInputStream(Base64Format.parseData(encoded));
        return base.read(bin);
    }

    private static final String CHARSET = xorToString(xorCharsOf(""));

    private static char[] xorCharsOf(String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 59;
        return c;
    }

    private static String xorToString(final char[] c) {
        for (int i=0, n=c.length; i<n; i++) {
            switch (i % 5) {
                case 0: c[i] ^= 120;
                    break;
                case 1: c[i] ^= 62;
                    break;
                case 2: c[i] ^= 109;
                    break;
                case 3: c[i] ^= 41;
                    break;
                default:
                    c[i] ^= 59;
            }
        }
        return new String(c).intern();
    }


}
