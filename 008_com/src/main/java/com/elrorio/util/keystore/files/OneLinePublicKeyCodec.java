package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.PublicKey;

public class OneLinePublicKeyCodec implements DataCodec<PublicKey> {

    private final DataCodec<PublicKey> codec;

    public OneLinePublicKeyCodec(DataCodec<PublicKey> codec) {
        Assert.notNull(codec);
        this.codec = codec;
    }

    public PublicKey read(InputStream in) throws IOException {
        // read format [type][base64], separated by spaces
        String[] parts = StringTools.split(IOTools.readFile(new InputStreamReader(in, CHARSET)), SEPARATOR, false);
        if (parts.length > 1) {
            return codec.read(new ByteArrayInputStream(Base64Format.parseData(parts[1])));
        } else {
            throw new IOException(messages[0]);
        }
    }

    public void write(PublicKey data, OutputStream out) throws IOException {
        // write in format [type][base64], separated by spaces
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        codec.write(data, bout);
        String encoded = Base64Format.formatData(bout.toByteArray()).replaceAll(messages[1], "");
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
        writer.write(data.getAlgorithm());
        writer.write(SEPARATOR);
        writer.write(encoded);
        writer.write(SEPARATOR);
        writer.flush();
    }

    private static final String CHARSET = xorToString(xorCharsOf(""));
    private static final String SEPARATOR = " ";

    private static final String[] messages = new String[] {
            xorToString(xorCharsOf("")),
            xorToString(xorCharsOf("")),
    };

    private static char[] xorCharsOf(String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 110;
        return c;
    }

    private static String xorToString(final char[] c) {
        for (int i=0, n=c.length; i<n; i++) {
            switch (i % 5) {
                case 0: c[i] ^= 46;
                    break;
                case 1: c[i] ^= 64;
                    break;
                case 2: c[i] ^= 22;
                    break;
                case 3: c[i] ^= 121;
                    break;
                default:
                    c[i] ^= 110;
            }
        }
        return new String(c).intern();
    }

}
