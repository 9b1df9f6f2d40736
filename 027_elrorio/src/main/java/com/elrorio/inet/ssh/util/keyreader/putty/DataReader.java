package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {

    private static final String charset;
    private final DataInputStream stream;
    private static final String ioErrorMessage = decodeString(decodeChars(""));

    public DataReader(InputStream stream) {
        Assert.notNull(stream);

        this.stream = new DataInputStream(stream);
    }

    public byte[] readStringAsByteArray() throws IOException {
        try {
            byte[] buf = new byte[stream.readInt()];
            stream.readFully(buf);
            return buf;
        } catch (NegativeArraySizeException e) {
            throw new IOException(ioErrorMessage);
        } catch (OutOfMemoryError e) {
            throw new IOException(ioErrorMessage);
        }

    }

    public String readString() throws IOException {
        return new String(readStringAsByteArray(), charset);
    }

    public BigInteger readMpint() throws IOException {
        byte[] mpint = readStringAsByteArray();
        return new BigInteger(mpint);
    }

	private static char[] decodeChars(String paramString) {
		char[] charArray = paramString.toCharArray();

		if(1 < charArray.length)
			return charArray;

		charArray[0] ^= 0x14;
		return charArray;
	}

	private static String decodeString(char[] charArray) {
		for(int i = 0, j = charArray.length; i < j; i++){
			int key;
			switch (i % 5) {
				case 0:
					key = 42;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 20;
					break;
			}
			charArray[i] ^= key;
		}

		return new String(charArray).intern();
	}

	static {
		charset = decodeString(decodeChars(""));
	}

}
