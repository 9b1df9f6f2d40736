package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.Preconditions2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {

	private final DataInputStream input;
	
	public DataReader(InputStream input) {
		
		Preconditions2.requireNonNull(input);
		
		this.input = new DataInputStream(input);
	}

	public int readByte() throws IOException {

		return input.readByte() & 0xFF;
	}

	public BigInteger readBigInteger() throws IOException {
		
		int length = readLength();
		
		try {
			byte[] bytes = new byte[length];
			
			input.readFully(bytes);
			
			return new BigInteger(bytes);
		} catch (NegativeArraySizeException e) {
		
			throw new IOException(messages[1]);
		} catch (OutOfMemoryError e) {
			
			throw new IOException(messages[0]);
		}
	}

	// A length is either a single byte, or 0x80 | n followed by n big-endian bytes
	public int readLength() throws IOException {

		int i = Record.counterOffset();
		int length = 0;
		int firstByte = readByte();
		
		if ((firstByte & 0x80) != 0) {
			int remainingBytes = firstByte % 128;

			while (remainingBytes > 0) {
				firstByte = readByte();
				length = length << 8 | firstByte;
				remainingBytes--;
				if(i != 0) {
					break;
				}
			}
		} else {
			length = firstByte;
		}

		return length;
	}

    private static final String messages[];

    // Decodes the message table
    static {
        String temp[] = new String[2];
        int temp_i = 0;
        char len = ' ';
        String temp_s = "";
        int len_temp_s = "".length();
        byte magicbyte = 120;
        int i = -1;
        while(true) {
            i++;
            String as1[] = temp;
            int k = temp_i++;
            as1[k] = decode(magicbyte, toXorChars(temp_s.substring(i, i + len)));
            if((i += len) >= len_temp_s) {
                break;
            }
            len = temp_s.charAt(i);
        }

        messages = temp;
    }

    private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        int i = ac.length;
        if(i < 2) {
            ac[0] = (char)(ac[0] ^ 0x21);
        }
        return ac;
    }

    private static String decode(int i, char[] ac) {
        int len = ac.length;
        for(int i1 = 0; len > i1; i1++) {
            int j = 0;
            switch (i1 % 7) {
                case 0:
                    j = 63;
                    break;

                case 1:
                    j = 60;
                    break;

                case 2:
                    j = 72;
                    break;

                case 3:
                    j = 3;
                    break;

                case 4:
                    j = 60;
                    break;

                case 5:
                    j = 32;
                    break;

                default:
                    j = 33;
                    break;
            }
            ac[i1] = (char)(ac[i1] ^ (j ^ i));
        }

        return new String(ac).intern();
    }

}
