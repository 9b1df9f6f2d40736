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

/**
 * One line public Key codec implementation
 */
public class OneLinePublicKeyCodec implements DataCodec<PublicKey> {

    private static final String CHARSET = decodeString(toKeyChars(""));
    private static final String SEPARATOR = " ";
    private final DataCodec<PublicKey> codec;
    private static final String[] strings;

    /**
     * @param codec base codec
     */
    public OneLinePublicKeyCodec(DataCodec<PublicKey> codec) {
        Assert.notNull(codec);
        this.codec = codec;
    }

    /**
     * {@inheritDoc}
     */
    public PublicKey read(InputStream in) throws IOException {
        String allData = IOTools.readFile(new InputStreamReader(in, CHARSET));
        String[] chunks = StringTools.split(allData, SEPARATOR, false);
        if (chunks.length > 1) {
            return codec.read(new ByteArrayInputStream(Base64Format.parseData(chunks[1])));
        }
        throw new IOException(strings[1]);
    }

    /**
     * {@inheritDoc}
     */
    public void write(PublicKey data, OutputStream out) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        codec.write(data, bos);
        String encoded = Base64Format.formatData(bos.toByteArray()).replaceAll(strings[0], "");
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
        writer.write(data.getAlgorithm());
        writer.write(SEPARATOR);
        writer.write(encoded);
        writer.write(SEPARATOR);
        writer.flush();
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    /**
     * Decodes an obfuscated string constant with a repeating five character XOR key.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[]{decodeString(toKeyChars("")), decodeString(toKeyChars(""))};
    }

}
