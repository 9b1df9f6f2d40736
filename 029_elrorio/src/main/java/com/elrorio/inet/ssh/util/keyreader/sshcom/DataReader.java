package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.ObjectChecks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * <p>Helper class to use when reading SSH encoded data with a DataInputStream.</p>
 */
public class DataReader {
    private final DataInputStream dataStream;
    private static final String[] messages;

    /**
     * Create a new data reader from the specified input stream.
     *
     * @param in stream.
     */
    public DataReader(InputStream in) {
        ObjectChecks.checkNotNull(in);
        this.dataStream = new DataInputStream(in);
    }

    /**
     * Returns the integer read from the stream.
     *
     * @return the integer read from the stream.
     * @throws IOException an I/O error occurred.
     */
    public int readInt() throws IOException {
        return this.dataStream.readInt();
    }

    /**
     * Reads a byte sequence (string) from the stream and returns that sequence as an array of bytes.
     *
     * @return a byte sequence from the stream
     * @throws IOException an I/O error occurred.
     */
    public byte[] readStringAsByteArray() throws IOException {
        try {
            byte[] data = new byte[this.dataStream.readInt()];
            this.dataStream.readFully(data);
            return data;
        } catch (NegativeArraySizeException e) {
            throw new IOException(messages[1]);
        } catch (OutOfMemoryError e) {
            throw new IOException(messages[0]);
        }
    }

    /**
     * Reads a byte sequence from the stream and returns that sequence as a string decoded using US_ASCII Charset.
     *
     * @return a byte sequence from the stream
     * @throws IOException an I/O error occurred.
     */
    public String readString() throws IOException {
        return new String(this.readStringAsByteArray(), StandardCharsets.US_ASCII);
    }

    /**
     * Reads a byte sequence (mpint) from the stream and converts that sequence to a BigInteger.
     *
     * @return a byte sequence from the stream as BigInteger
     * @throws IOException an I/O error occurred
     */
    public BigInteger readMpint() throws IOException {
        // The length prefix is a number of bits.
        int len = this.readInt();
        String marker = SSHComFormat.getMarker();
        int arrayLength = (len + 7) / 8;
        if (marker == null && arrayLength == 0) {
            return new BigInteger(new byte[1]);
        }

        try {
            byte[] data = new byte[arrayLength];
            this.dataStream.readFully(data);
            return new BigInteger(this.toPositiveBytes(data));
        } catch (NegativeArraySizeException e) {
            throw new IOException(messages[0]);
        } catch (OutOfMemoryError e) {
            throw new IOException(messages[0]);
        }
    }

    // Prepends a zero byte when the leading byte would make the value negative.
    private byte[] toPositiveBytes(byte[] bytes) {
        String marker = SSHComFormat.getMarker();
        if (marker != null) {
            return bytes;
        }

        if (bytes.length < 1) {
            return bytes;
        }

        if (bytes[0] >= 0) {
            return bytes;
        }

        int size = bytes.length + 1;
        byte[] result = new byte[size];
        System.arraycopy(bytes, 0, result, 1, bytes.length);
        return result;
    }

    // Decodes the string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = ' ';
        int position = -1;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int key = 120;

            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 84;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }

            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }

            messages = decoded;
            break;
        }
    }
}
