package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {

    private final DataInputStream stream;
    private final static String errorMessage = decodeString(prepareChars(""));

    public DataReader(InputStream stream) {

        Assert.notNull(stream);
        this.stream = new DataInputStream(stream);

    }

    public int readByte() throws IOException {

        return 255&(int)stream.readByte();

    }

    public BigInteger readBigInteger() throws IOException {

        int length = readLength();
        try {
            byte[] bytes = new byte[length];
            stream.readFully(bytes);
            return new BigInteger(bytes);
        } catch (NegativeArraySizeException e) {
            throw new IOException(errorMessage);
        } catch (OutOfMemoryError e) {
            throw new IOException(errorMessage);
        }

    }

    public int readLength() throws IOException {
        int fragment = readByte();
        if ((fragment&128)!=0) {
            int result = 0;
            for(int i = fragment%128; i>0; i--) {
                result = result<<8|readByte();
                if (OpenSSHFormat.pendingReset) {
                    break;
                }
            }
            return result;
        } else {
            return fragment;
        }
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length<2) {
            chars[0] = (char)(chars[0]^48);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i = 0, j = (chars = chars).length; i<j; i++) {
            chars[i] = (char)(chars[i]^("%ni20".charAt(i%5)));
        }
        return new String(chars).intern();
    }

}   // end DataReader
