package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataWriter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.PublicKey;

public class PuttyPublicKeyCodec implements DataCodec<PublicKey> {

    private final DataCodec<PublicKey> base;
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public PuttyPublicKeyCodec(final DataCodec<PublicKey> base) {
        Assert.notNull(base);
        this.base = base;
    }

    public PuttyPublicKeyCodec(final DataReader<PublicKey> reader) {
        this(new ComponentCodec<PublicKey>(reader, null));
    }

    public PuttyPublicKeyCodec(final DataWriter<PublicKey> writer) {
        this(new ComponentCodec<PublicKey>(null, writer));
    }

    @Override
    public void write(final PublicKey key, final OutputStream out) throws IOException {
        try {
            StringBuilder builder = new StringBuilder(strings[8]);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            base.write(key, baos);
            builder.append(Base64Format.formatData(baos.toByteArray()));
            builder.append(strings[7]);

            out.write(StringTools.encode(builder.toString(), strings[5]));
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public PublicKey read(final InputStream in) throws IOException {
        boolean writeAppended = KeyStoreWriter.flag;

        BufferedReader reader = new BufferedReader(new InputStreamReader(in, strings[5]));

        try {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    throw new IOException(strings[1]);
                }
                if (line.indexOf(strings[4]) != -1) {
                    break;
                }
            }

            StringBuffer sb = new StringBuffer();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                if (line.indexOf(strings[2]) != -1) {
                    break;
                }
                boolean isException = (line.startsWith(strings[6]) || line.startsWith(strings[3]));

                // header lines are not key data; a marked one also drops the line after it
                if (isException && line.endsWith("")) {
                    reader.readLine();
                } else if (!isException) {
                    sb.append(line.trim());
                }

                if (writeAppended) {
                    break;
                }
            }

            String data = sb.toString();

            byte[] bytes = Base64Format.parseData(data);
            return base.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(strings[0]);
        builder.append(base).append('}');
        return builder.toString();
    }


    private static char[] toChars(String o) {
        char[] strings = o.toCharArray();
        if (strings.length < 2) {
            strings[0] ^= 29;
        }

        return strings;
    }

    private static String decode(char[] strings) {
        for (int i = 0, strings_length = strings.length; strings_length > i; i++) {
            strings[i] = (char) (strings[i] ^ (i % 5 == 0 ? 59 : i % 5 == 1 ? 74 : i % 5 == 2 ? 96 : i % 5 == 3 ? 113 : 29));
        }

        return new String(strings).intern();
    }

}
