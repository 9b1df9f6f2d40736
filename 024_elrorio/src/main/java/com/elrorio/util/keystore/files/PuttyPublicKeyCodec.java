package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.PublicKey;

public class PuttyPublicKeyCodec
implements DataCodec<PublicKey> {

    private final DataCodec<PublicKey> base;

    private final static String[] strings = new String[] {
            decode(toChars("")), 
            decode(toChars("")), 
            decode(toChars("")), 
            decode(toChars("")), 
            decode(toChars("")), 
            decode(toChars("")),
            decode(toChars("")), 
            decode(toChars(""))};

    public PuttyPublicKeyCodec(DataCodec<PublicKey> base) {
        Assert.notNull(base);
        this.base = base;
    }

    public void write(PublicKey key, OutputStream out)
    throws IOException {
        try {
            StringBuilder builder = new StringBuilder(strings[0]);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            base.write(key, bytes);
            builder.append(Base64Format.formatData(bytes.toByteArray()));
            builder.append(strings[1]);
            out.write(StringTools.encode(builder.toString(), strings[2]));
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public PublicKey read(InputStream in)
    throws IOException {
        boolean failFast = KeyStoreWriter.failFast;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, strings[2]));
        try {
            String line;
            // skip lines up to the start marker
            do {
                line = reader.readLine();
                if (line == null) {
                    throw new IOException(strings[5]);
                }
            } while (line.indexOf(strings[4]) == -1);
            StringBuffer data = new StringBuffer();
            while (true) {
                line = reader.readLine();
                if (line == null || line.indexOf(strings[6]) != -1) {
                    break;
                }
                if (line.startsWith(strings[3])) {
                    continue;
                }
                data.append(line.trim());
                if (failFast) {
                    break;
                }
            }
            byte[] bytes = Base64Format.parseData(data.toString());
            return base.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return strings[7] + base + '}';
    }

    private static char[] toChars(String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 6;
        }
        return c;
    }

    private static String decode(char[] array) {
        final int _length = array.length;
        for (int x=0, length=_length; x < length; x++) {
            char __char = array[x];
            switch (x % 5) {
                case 0: __char ^= 28; break;
                case 1: __char ^= 9; break;
                case 2: __char ^= 67; break;
                case 3: __char ^= 16; break;
                default: __char ^= 6;
            }
            array[x] = __char;
        }
        return new String(array).intern();
    }
}
