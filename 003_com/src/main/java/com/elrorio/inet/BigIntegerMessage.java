package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class BigIntegerMessage extends ProtocolMessage {

    public static final int TYPE = 30;

    public static BigIntegerMessage readFrom(InputStream is) throws IOException {
        Assert.notNull(is);

        final BigInteger e = BigIntegerCodec.read(is);

        return new BigIntegerMessage(e);
    }

    private final BigInteger value;

    public BigIntegerMessage(BigInteger value) {
        super(TYPE);
        Assert.notNull(value);

        this.value = value;
    }

    public BigInteger getE() {
        return value;
    }

    @Override
    public void writeTo(OutputStream os) throws IOException {
        super.writeTo(os);
        BigIntegerCodec.write(value, os);
    }

    @Override
    public String toString() {
        return prefix + value;
    }

    private static final String prefix = decrypt(toChars(""));

    private static char[] toChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'u';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int char__idx = 0, char__len = chars.length; char__idx < char__len; char__idx++) {
            final int reducedIdx = char__idx % 5;
            final int xorValue;
            switch (reducedIdx) {
                case 0:
                    xorValue = 'r';
                    break;
                case 1:
                    xorValue = 'y';
                    break;
                case 2:
                    xorValue = 30;
                    break;
                case 3:
                    xorValue = 'R';
                    break;
                default:
                    xorValue = 'u';
            }
            final char decryptedChar = (char) (chars[char__idx] ^ xorValue);
            chars[char__idx] = decryptedChar;
        }
        return new String(chars).intern();
    }
}
