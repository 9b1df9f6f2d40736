/*
 * Keeps a byte array in memory as a DataSource that allows both reading and writing. Each input
 * stream reads whatever array is held when it is opened. An output stream gathers bytes in its own
 * buffer, and those bytes replace the held array only when that stream is closed. So a reader
 * opened earlier keeps its old bytes, and writes that are never closed are lost.
 */
package com.elrorio.util.io;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MemorySource implements DataSource {

    private byte[] buffer;

    /**
     * The caller's array is stored as given, so later changes to it show up in reads.
     */
    public MemorySource(byte[] buffer) {
        Assert.notNull(buffer);
        this.buffer = buffer;
    }

    /**
     * Starts empty, so reading before any write yields zero bytes.
     */
    public MemorySource() {
        this(new byte[0]);
    }

    @Override
    public boolean writeAllowed() {
        return true;
    }

    @Override
    public boolean readAllowed() {
        return true;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new java.io.ByteArrayInputStream(buffer);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return new java.io.ByteArrayOutputStream() {

            @Override
            public void close() {
                // Each close replaces the buffer with everything this stream wrote, overwriting
                // earlier content rather than appending to it.
                buffer = toByteArray();
            }
        };
    }

    /**
     * Returns the held reference itself, not a copy.
     */
    public byte[] getBuffer() {
        return buffer;
    }

    @Override
    public String toString() {
        return encodedText + ArrayTools.toString(buffer) + '}';
    }

    private static final String encodedText = decodeString(toXorChars(""));

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x7e);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char key;
        char[] encodedChars = chars;
        for (int i = 0; i < encodedChars.length; i++) {
            switch (i % 5) {
                case 0:
                    key = (char) 27;
                    break;
                case 1:
                    key = (char) 47;
                    break;
                case 2:
                    key = (char) 115;
                    break;
                case 3:
                    key = (char) 21;
                    break;
                default:
                    key = (char) 126;
                    break;
            }
            encodedChars[i] = (char) (encodedChars[i] ^ key);
        }
        return new String(encodedChars).intern();
    }
}
