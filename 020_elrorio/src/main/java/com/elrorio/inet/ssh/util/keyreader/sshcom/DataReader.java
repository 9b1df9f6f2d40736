/*
 * Reads big-endian values in a length-prefixed layout. A string is a 4-byte length followed by
 * that many bytes. A multiple-precision integer is a 4-byte bit count followed by the bytes that
 * count rounds up to, read as an unsigned value. Format classes wrap key bytes in one reader, pull
 * a string, then wrap that string's bytes in a second reader and read integers in sequence. Bad
 * lengths surface as IOException carrying messages from a static table instead of as runtime
 * errors.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.Checks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class DataReader {
    private final DataInputStream stream;
    private static final String[] errorMessages;

    public DataReader(InputStream inputStream) {
        Checks.checkNotNull(inputStream);
        this.stream = new DataInputStream(inputStream);
    }

    public int readInt() throws IOException {
        return this.stream.readInt();
    }

    public byte[] readStringAsByteArray() throws IOException {
        try {
            // A negative length makes the allocation throw, and a huge one can exhaust memory, and
            // both become IOException with the first message. A length longer than the remaining
            // bytes makes readFully throw EOFException instead.
            byte[] bytes = new byte[this.stream.readInt()];
            this.stream.readFully(bytes);
            return bytes;
        } catch (NegativeArraySizeException exception) {
            throw new IOException(errorMessages[0]);
        } catch (OutOfMemoryError error) {
            throw new IOException(errorMessages[0]);
        }
    }

    public String readString() throws IOException {
        byte[] chars = this.readStringAsByteArray();
        // Decoded as US-ASCII, so any byte above 127 turns into the replacement character.
        return new String(chars, StandardCharsets.US_ASCII);
    }

    public BigInteger readMpint() throws IOException {
        int n = this.readInt();
        boolean flag = SSHComFormat.getControlFlag();
        // Rounds the bit count up to whole bytes: 1024 bits gives 128, 9 gives 2 and 1 gives 1.
        // Division truncates toward zero, so counts from -1 to -8 give 0 while -100 gives -11. A
        // count near Integer.MAX_VALUE overflows in n + 7 and also goes negative.
        int i = (n + 7) / 8;

        try {
            try {
                // A zero-byte integer is returned as zero without touching the stream.
                if (flag && i == 0) {
                    return new BigInteger(new byte[1]);
                } else {
                    byte[] bytes = new byte[i];
                    this.stream.readFully(bytes);
                    return new BigInteger(this.toPositiveBytes(bytes));
                }
            } catch (OutOfMemoryError error) {
                // Memory exhaustion maps to the first message and a negative size to the second,
                // whereas readStringAsByteArray uses the first message for both.
                throw new IOException(errorMessages[0]);
            }
        } catch (NegativeArraySizeException exception) {
            throw new IOException(errorMessages[1]);
        }
    }

    // Prepends a zero byte when the leading bit is set, so the value is read as positive.
    private byte[] toPositiveBytes(byte[] bytes) {
        boolean flag = SSHComFormat.getBranchFlag();

        try {
            if (flag) {
                return bytes;
            }

            if (bytes.length < 1) {
                return bytes;
            }

            if (!flag) {
                // For example, {0x80} becomes {0x00, 0x80}, which reads as 128 rather than -128,
                // while {0x7F} is returned unchanged.
                if (bytes[0] >= 0) {
                    return bytes;
                }
            }

            byte[] padded = new byte[bytes.length + 1];
            System.arraycopy(bytes, 0, padded, 1, bytes.length);
            return padded;
        } catch (NegativeArraySizeException exception) {
            throw exception;
        }
    }

    // Builds the table of messages used by this class.
    static {
        // Uses the same chunked decoding as the other tables, with a first chunk length of 32 (the
        // space char), key 49 and its own masks. It fills the two error messages used above.
        String[] table = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = ' ';
        int index = -1;

        while (true) {
            ++index;
            String chunk = encoded.substring(index, index + chunkLength);
            char[] chars = chunk.toCharArray();
            int key = 49;

            for (int n = 0; n < chars.length; ++n) {
                char ch = chars[n];
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 21;
                }

                chars[n] = (char) (ch ^ key ^ mask);
            }

            String decoded = (new String(chars)).intern();
            table[count++] = decoded;
            if ((index += chunkLength) >= length) {
                break;
            }

            chunkLength = encoded.charAt(index);
        }

        errorMessages = table;
    }
}
