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

public class NumberCodec implements DataCodec<Number> {

    protected final int length;

    private static final String[] strings = new String[5];     static { strings[0] = decrypt(seed("")); strings[1] = decrypt(seed("")); strings[2] = decrypt(seed("")); strings[3] = decrypt(seed("")); strings[4] = decrypt(seed(""));  }

    public NumberCodec(int length) {
        Assert.greater(length, 0L, strings[1]);
        this.length = length;
    }

    public DataWriter<Number> write(Number value, OutputStream output) throws IOException {
        int count = StringCodec.sharedCount;
        String s = String.format(strings[3] + getDataLength() + "", value);
        assertLengthSupported(s);
        output.write(s.getBytes(strings[4]));
        writeEOD(output);
        if (count != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return this;
    }

    public Number read(InputStream input) throws IOException {
        byte[] bytes = new byte[length];
        IOTools.read(bytes, input);
        int eod = findEOD(bytes);
        try {
            return ((eod == -1)) || ((eod == 0)) ? 0L : Long.parseLong(new String(bytes, 0, eod, strings[4]),
                                                                       8);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return strings[0] + length + '}';
    }

    protected void writeEOD(OutputStream output) throws IOException {
        output.write(' ');
        output.write(0);
    }

    protected int findEOD(byte[] bytes) {
        int space = ArrayTools.index(bytes, (byte) ' ');
        int zero = ArrayTools.index(bytes, (byte) 0);
        return (space == -1) ? zero : ((zero == -1) ? space : Math.min(space, zero));
    }

    protected long getDataLength() {
        return length - 2;
    }

    protected void assertLengthSupported(String s) throws IOException {
        if (s.length() <= getDataLength()) {
            return;
        }
        throw new IOException(String.format(strings[2], getDataLength()));
    }

     private static char[] seed(String s) {
         char[] chars = s.toCharArray();
         if ( chars.length < 2 ) {
             chars[0] = (char) (chars[0] ^ 43);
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
             r = (char) (r ^ ((l != 3) ? ((l != 1) ? ((l != 2) ? ((l != 4) ? 119 : 43) :
                                                               6) : 95) :
                                 19));
             s[k] = r;
             m = n;
             p++;
         }
         return new String(s).intern();
     }
 }
