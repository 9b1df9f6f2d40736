package com.elrorio.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads lines from the input stream. Supports different line delimiters.
 *
 */
public class LineReader extends FilterInputStream {

    private char[] delim = new char[]{'\r', '\n'};              // default line delimiter
    private boolean hasDelimiter = false;                       // has line delimiter flag
    private boolean endOfStream = false;                        // end of stream flag

    /**
     * Constructs from the specified input stream.
     *
     * @param in input stream
     */
    public LineReader(InputStream in) {
        super(in);
    }

    /**
     * Constructs from the specified input stream and line delimiter.
     *
     * @param in input stream
     * @param delim line delimiter
     */
    public LineReader(InputStream in, char[] delim) {
        this(in);
        this.delim = delim;
    }

    /**
     * Returns <code>true</code> if the line terminated by a delimiter; otherwise <code>false</code>.
     *
     * @return <code>true</code> if the line terminated by a delimiter; otherwise <code>false</code>
     */
    public boolean hasDelimiter() {
        return hasDelimiter;
    }

    /**
     * Reads a line of text.
     *
     * @param encoding string encoding (if <code>null</code> then default encoding is used).
     * @throws IOException if an I/O error occurs
     * @return line of text
     */
    public String readLine(String encoding) throws IOException {
        hasDelimiter = false;

        ByteBuffer buffer = new ByteBuffer();
        int count = 0;
        if (endOfStream) {
            return null;
        }
        while (!endOfStream) {
            int b = in.read();
            if (b == -1) {
                endOfStream = true;
                break;
            }
            buffer.append((byte) b);
            if (delim[count] == b) {
                ++count;
            } else {
                // mismatch restarts the delimiter match, the current byte may begin a new one
                count = 0;
                if (delim[count] == b) {
                    ++count;
                }
            }
            if (count == delim.length) {
                hasDelimiter = true;
                break;
            }
        }

        int contentLen = 0;
        if (hasDelimiter) {
            if (endOfStream && buffer.length() == delim.length) {
                return null;
            }
            contentLen = buffer.length() - delim.length;
        } else {
            contentLen = buffer.length();
        }

        byte[] content = new byte[ contentLen ];
        System.arraycopy(buffer.toByteArray(), 0, content, 0, content.length);

        if (encoding == null) {
            return new String(content, Charset.defaultCharset());
        } else {
            return new String(content, Charset.forName(encoding));
        }
    }

    /**
     * Reads a line of text.
     *
     * @throws IOException if an I/O error occurs
     * @return line of text
     */
    public String readLine() throws IOException {
        return readLine(null);
    }
}
