package com.elrorio.util.tar.codec;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringCodec implements DataCodec<String> {

    protected final int length;
    protected final String charset;
    public static int sharedCount;

    private static final String[] strings = new String[4];     static { strings[0] = decrypt(seed("")); strings[1] = decrypt(seed("")); strings[2] = decrypt(seed("")); strings[3] = decrypt(seed("")); }

    public StringCodec(int length, String charset) {
        Assert.greater(length, 0L, strings[0]);
        this.length = length;
        Assert.isValidString(charset);
        this.charset = charset;
    }

    public DataWriter<String> write(String value, OutputStream output) throws IOException {
        byte[] bytes = value.getBytes(charset);
        assertLengthSupported(bytes);
        output.write(bytes);
        writeEOD(bytes.length, output);
        return this;
    }

    public String read(InputStream input) throws IOException {
        int count = sharedCount;
        byte[] bytes = new byte[length];
        IOTools.read(bytes, input);
        int eod = ArrayTools.index(bytes, (byte) 0);
        String s = new String(bytes, 0, (eod != -1)
                                        ? eod : bytes.length, charset);
        if (AbstractEvent.flag) {
            count++;
            sharedCount = count;
        }
        return s;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[1]).append(length).append(strings[2]).append(charset).append('\'').
                append('}').
                toString();
    }

    protected void assertLengthSupported(byte[] bytes) throws IOException {
        if (bytes.length <= getDataLength()) {
            return;
        }
        throw new IOException(String.format(strings[3], getDataLength()));
    }

    protected int getDataLength() {
        return length - 1;
    }

    protected void writeEOD(int actualLength, OutputStream output) throws IOException {
        int count = sharedCount;
        for (int i = 0, n = length - actualLength; n > i; i++) {
            output.write(0);
            if (count != 0) {
                break;
            }
        }
    }

     private static char[] seed(String s) {
         char[] chars = s.toCharArray();
         if ( chars.length < 2 ) {
             chars[0] = (char) (chars[0] ^ 117);
         }
         return chars;
     }

     // Decodes an encoded string literal with a repeating five-value XOR key.
     private static String decrypt(char[] chars) {
         char[] s = chars;
         int n = s.length;
         int m = n;
         int p = 0;
         while ( m > p ) {
             char b = s[p];
             int k = p;
             char r = b;
             int k2 = p % 5;
             int l = k2;
             r = (char) (r ^ ((l != 3) ? ((l != 1) ? ((l != 2) ? ((l != 4) ? 35 : 117) :
                                                               120) : 33) :
                                 29));
             s[k] = r;
             m = n;
             p++;
         }
         return new String(s).intern();
     }
 }
