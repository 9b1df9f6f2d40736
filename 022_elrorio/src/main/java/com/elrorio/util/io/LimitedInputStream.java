package com.elrorio.util.io;

import com.elrorio.util.LengthLimiter;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {

    protected final InputStream source;
    protected final LengthLimiter limit;
    protected final boolean closeSource;
    private static final String[] strings;

    // Decodes the string constants.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = 8;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (81 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    /**
     * Create instance limiting specified input stream to specified length.<br><br>
     * Specified input stream will be closed with this stream if <code>closeSource</code> parameter is specified
     * as <code>true</code>.
     * @param source input stream to limit
     * @param length maximum number of bytes to read
     * @param closeSource controls if specified input stream is closed when this stream is closed
     */
    public LimitedInputStream(InputStream source, long length, boolean closeSource) {
        Parameters.assertNotNull(source);
        
        this.source = source;
        this.limit = new LengthLimiter(length);
        this.closeSource = closeSource;
    }

    /**
     * Provides accurate estimate of number of bytes potentially available for reading.
     * @return number of bytes available
     * @throws IOException if specified input stream <code>available</code> method throws <code>IOException</code>
     */
    @Override
    public int available() throws IOException {
        return (int) Math.min(limit.remaining(), source.available());
    }

    /**
     * Read one byte from specified input stream.
     * @return integer representation of single byte read or <code>-1</code> if <code>EOF</code> reached
     * @throws IOException   if specified input stream <code>read</code> method throws <code>IOException</code>
     */
    @Override
    public int read() throws IOException {
        if(limit.isExhausted()) {
            return -1;
        }
        
        int bite = source.read();
        limit.consumeOne();
        return bite;
    }

    /**
     * Read up to specified number of bytes from specified input stream.
     * @param buffer destination buffer
     * @param offset offset at which to store
     * @param length maximum number of bytes to read
     * @return actual number of bytes read
     * @throws IOException if specified input stream <code>read</code> method throws <code>IOException</code>
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if(limit.isExhausted()) { 
            return -1;
        }

        long remaining = limit.remaining();
        int count = source.read(buffer, offset, (int) Math.min(remaining, length));
        if(count != -1) {
            limit.consume(count);           
        }
        return count;
    }

    /**
     * Close specified input stream if <code>closeSource</code> parameter specified as <code>true</code>.
     * @throws IOException if closing specified input stream throws <code>IOException</code>
     */
    @Override
    public void close() throws IOException {
        if(closeSource){
            source.close();
        }
    }
    
    /**
     * Provides number of bytes remaining after previous reads and while taking into account specified/requested maximum
     * number of bytes to read.
     * @return number of bytes remaining
     */
    public long getRemaining() {
        return limit.remaining();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(strings[2])
            .append(source)
            .append(strings[1])
            .append(limit)
            .append(strings[0])
            .append(closeSource)
            .append('}')
            .toString();
    }
}
