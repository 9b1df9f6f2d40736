package com.elrorio;

import java.io.IOException;
import java.io.Reader;

public class DelimitedReader extends Reader {

    private static final String label;
    private static final int DEFAULT_BUFFER_SIZE = 8192;
    private static final int LINE_CAPACITY = 80;
    private static final String[] messages;

    private Reader source;
    private char[] buffer;
    private char[] delimiter;
    private int limit = 0;
    private int position = 0;
    private boolean delimiterFound = false;

    // Decodes the message table from two encoded blocks
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0016';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(49, decodeChars(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        encoded = "";
        length = "".length();
        chunkLength = '\f';
        index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(14, decodeChars(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        messages = decoded;
        label = messages[4];
    }

    public DelimitedReader(Reader source, int bufferSize, String delimiter) {
        super(source);

        if (bufferSize <= 0) {
            throw new IllegalArgumentException(messages[2]);
        }

        if (delimiter == null) {
            throw new NullPointerException(messages[1]);
        }

        if (delimiter.length() == 0) {
            throw new IllegalArgumentException(messages[5]);
        }

        this.source = source;
        this.buffer = new char[bufferSize];
        this.delimiter = delimiter.toCharArray();
    }

    public DelimitedReader(Reader source, int bufferSize) {
        this(source, bufferSize, messages[6]);
    }

    public DelimitedReader(Reader source, String delimiter) {
        this(source, DEFAULT_BUFFER_SIZE, delimiter);
    }

    public DelimitedReader(Reader source) {
        this(source, DEFAULT_BUFFER_SIZE);
    }

    @Override
    public void close() throws IOException {
        synchronized (lock) {
            if (source != null) {
                source.close();
                source = null;
                buffer = null;
            }
            delimiterFound = false;
        }
    }

    @Override
    public int read() throws IOException {
        synchronized (lock) {
            ensureOpen();

            if (!hasRemaining()) {
                return -1;
            }

            return buffer[position++];
        }
    }

    @Override
    public int read(char[] buffer, int off, int len) throws IOException {
        synchronized (lock) {
            ensureOpen();

            if (off < 0 || off > buffer.length || len < 0
                    || (off + len) > buffer.length || (off + len) < 0) {
                throw new IndexOutOfBoundsException();
            }

            if (len == 0) {
                return 0;
            }

            // Might block
            int readChars = readBuffered(buffer, off, len);
            if (readChars <= 0) {
                return readChars;
            }

            while (readChars < len && source.ready()) {
                int additionalChars = readBuffered(buffer, off + readChars, len - readChars);
                if (additionalChars <= 0) {
                    break;
                }
                readChars += additionalChars;
            }

            return readChars;
        }
    }

    public String readLine() throws IOException {
        StringBuffer accumulator = null;
        delimiterFound = false;

        synchronized (lock) {
            ensureOpen();

            while (true) {
                if (!hasRemaining()) {
                    if ((accumulator != null) && (accumulator.length() > 0)) {
                        return accumulator.toString();
                    } else {
                        return null;
                    }
                }

                int index = indexOfDelimiter();
                if (index >= 0) {
                    delimiterFound = true;
                    return extractLine(accumulator, index);
                }

                // accumulate until delimiter
                if (accumulator == null) {
                    accumulator = new StringBuffer(LINE_CAPACITY);
                }
                appendBuffer(accumulator);
            }
        }
    }

    @Override
    public boolean ready() throws IOException {
        synchronized (lock) {
            ensureOpen();

            return !isBufferEmpty() || source.ready();
        }
    }

    @Override
    public long skip(long n) throws IOException {

        if (n < 0) {
            throw new IllegalArgumentException(messages[0]);
        }

        synchronized (lock) {
            ensureOpen();

            long target = n;

            while (target > 0L && hasRemaining()) {
                long available = limit - position;
                if (target <= available) {
                    position += (int) target;
                    target = 0;
                } else {
                    target -= available;
                    position = limit;
                }
            }

            return n - target;
        }
    }

    public boolean isDelimiterFound() {
        return delimiterFound;
    }

    private void ensureOpen() throws IOException {
        if (source == null) {
            throw new IOException(messages[3]);
        }
    }

    private void fill() throws IOException {
        int chars = 0;

        // Might block
        while (chars == 0) {
            chars = source.read(buffer, 0, buffer.length);
        }

        if (chars > 0) {
            limit = chars;
            position = 0;
        }
    }

    private int readBuffered(char[] cbuf, int off, int len) throws IOException {
        if (isBufferEmpty()) {
            if (len >= buffer.length) {
                // Might block
                return source.read(cbuf, off, len);
            }

            // Might block
            fill();
        }

        if (isBufferEmpty()) {
            return -1;
        }

        int readable = Math.min(len, limit - position);
        System.arraycopy(buffer, position, cbuf, off, readable);
        position += readable;
        return readable;
    }

    private int indexOfDelimiter() {
        for (int i = position; i < limit; i++) {
            int k = 0;
            while ((i < limit) && (k < delimiter.length) && (buffer[i] == delimiter[k])) {
                i++;
                k++;
            }

            if (k == delimiter.length) {
                return i - delimiter.length;
            }
        }
        return -1;
    }

    private boolean isBufferEmpty() {
        return position >= limit;
    }

    private boolean hasRemaining() throws IOException {
        if (isBufferEmpty()) {
            // Might block
            fill();
        }

        return !isBufferEmpty();
    }

    private void appendBuffer(StringBuffer accumulator) {
        accumulator.append(buffer, position, limit - position);
        position = 0;
        limit = 0;
    }

    private String extractLine(StringBuffer accumulator, int index) {
        int start = position;
        position = index + delimiter.length;
        if (accumulator == null) {
            return new String(buffer, start, index - start);
        }

        accumulator.append(buffer, start, index - start);
        return accumulator.toString();
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
