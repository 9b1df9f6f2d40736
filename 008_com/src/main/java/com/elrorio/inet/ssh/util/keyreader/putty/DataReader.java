/*
 * Reads the length-prefixed fields of an SSH-style binary blob. Each field is a four-byte
 * big-endian length followed by that many bytes, returned raw, as text in charset, or as a signed
 * BigInteger. Each call consumes the stream, so fields must be read in the order they were
 * written.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {

    private static final String charset;
    private static final String errorMessage = xorToString(toXorChars(""));
    static {
        charset = xorToString(toXorChars(""));
    }
    private final DataInputStream input;

    public DataReader(InputStream input) {
        Assert.notNull(input);

        this.input = new DataInputStream(input);
    }

    /**
     * A negative length raises NegativeArraySizeException and an oversized one may raise
     * OutOfMemoryError; both become an IOException with errorMessage. A stream ending early fails
     * in readFully with EOFException. Example: length 00 00 00 05 reads the next five bytes.
     */
    public byte[] readStringAsByteArray() throws IOException {
        try {
            byte[] result = new byte[input.readInt()];
            input.readFully(result);

            return result;
        } catch (NegativeArraySizeException nase) {
            throw new IOException(errorMessage);
        } catch (OutOfMemoryError oome) {
            throw new IOException(errorMessage);
        }
    }

    public String readString() throws IOException {
        byte[] bytes = readStringAsByteArray();
        return new String(bytes, charset);
    }

    /**
     * BigInteger(byte[]) reads two's complement, so the bytes 00 80 give 128 while a lone 80 gives
     * -128; a leading zero byte keeps a value positive.
     */
    public BigInteger readMpint() throws IOException {
        byte[] bytes = readStringAsByteArray();
        return new BigInteger(bytes);
    }

    /**
     * A one-char string has its char XORed with 0x58; longer strings pass through unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] toXor = str.toCharArray();
        if (toXor.length < 2){
            toXor[0] = (char)(toXor[0] ^ 0x58); // 88
        }
        return toXor;
    }

    /**
     * XORs char j with key[j % 5] in place and interns the result.
     */
    private static String xorToString(char[] enc){
        char key[] = { 25, 107, 126, 30, 88 };
        for( int j = 0, l = enc.length, k = key.length; j < l; j++){
            enc[j] = (char)(enc[j] ^ key[j%k]);
        }

        String result = new String(enc).intern();
        return result;
    }
}
