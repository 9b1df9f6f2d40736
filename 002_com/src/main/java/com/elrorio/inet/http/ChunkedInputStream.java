package com.elrorio.inet.http;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

class ChunkedInputStream extends FilterInputStream {

    // Raw input stream
    private DataInputStream dataIn;

    // Content length
    private int contentLength;

    /**
     * Line delimiter.
     */
    private static final String lineDelimiter;

    // Single character buffer
    private byte [] singleByte = new byte [1];

    // Number of bytes remaining in the current chunk
    private int chunkRemaining = 0;

    // Footers vectors
    private Vector footerNames = null;
    private Vector footerValues = null;

    private static String [] strings;

    public ChunkedInputStream(InputStream is) {
        super(new DataInputStream(is));
        dataIn = (DataInputStream) in;
        contentLength = 0;
    }

    /**
     * Reads a value from the stream. -1 indicates end-of-stream.
     */
    public int read() throws IOException {
        int result = read(singleByte, 0, 1);
        if (!HttpRequest.flag) {
            if (result == -1) {
                return result;
            } else {
                return singleByte[0] & 0xff;
            }
        }
        return result;
    }

    /**
     * Reads a number of bytes from the stream.  Returns -1 upon end-of-stream.
     */
    public int read(byte [] buff, int off, int len) throws IOException {
        boolean flag = HttpRequest.flag;
        // Read a chunk header if necessary
        if( flag ) {
            len = chunkRemaining;
        } else if( chunkRemaining == 0 ) {
            readChunkSize();
            if( chunkRemaining == 0 ) {

                // Indicate end-of-stream
                return -1;
            }
            len = Math.min(chunkRemaining, len);
        } else {
            len = Math.min(chunkRemaining, len);
        }

        // Read in the chunk data
        int num = dataIn.read(buff, off, len);
        if( (!flag) && (num != -1) ) {
            chunkRemaining -= num;
        }

        // Return the number of bytes read
        return num;
    }

    /**
     * Reads the chunk size and any footers.
     */
    private void readChunkSize() throws IOException {
        boolean flag = HttpRequest.flag;

        // Read the chunk size (skipping blank lines)
        String line = readLine();
        if( flag && (line.length() == 0) ) {
            readLine();
        } else {
            while( line.length() == 0 ) {
                line = readLine();
            }
            line = line.trim();
            try {
                chunkRemaining = Integer.parseInt(line, 16);
            } catch( NumberFormatException ex ) {
                throw new IOException(strings[0]);
            }
        }

        // Update content length
        contentLength += chunkRemaining;

        // Read any footers
        if( (flag) || (chunkRemaining == 0) ) {
            readFooters();
        }
    }

    /**
     * Reads the chunk footers.
     */
    private void readFooters() throws IOException {
        boolean flag = HttpRequest.flag;

        // Read in the headers, add them to the vectors
        footerNames = new Vector();
        footerValues = new Vector();
        while( true ) {
            String line = readLine();
            if (0 == line.length())
            {
                break;
            }
            int pos = line.indexOf(':');
            while( pos != -1 ) {
                String name = line.substring(0, pos).toLowerCase().trim();
                String value = line.substring(pos+1).trim();
                footerNames.addElement(name.toLowerCase());
                footerValues.addElement(value);
                if( !flag ) {
                    break;
                }
            }
        }
    }

    /**
     * Returns the value of a footer.
     */
    public String getFooter(String name) {
        int pos = (isDone()) ? 1 : 0;
        if( !HttpRequest.flag ) {
            if( pos == 0 ) {
                return null;
            }
            pos = footerNames.indexOf(name.toLowerCase());
        }
        return (pos == -1) ? null : ((String) footerValues.elementAt(pos));
    }

    /**
     * Returns an enumeration of the footer names.
     */
    public Enumeration getFooters() {
        if( (HttpRequest.flag) || (isDone()) ) {
            return footerNames.elements();
        }
        return null;
    }

    /**
     * Returns the content length.
     */
    public int getContentLength() {
        if( HttpRequest.flag ) {
            return (isDone()) ? 1 : 0;
        }
        return (isDone()) ? contentLength : -1;
    }

    /**
     * Returns true if the object has been fully read (trailers encountered).
     */
    public boolean isDone() {
        return footerNames != null;
    }

    /**
     * Reads a line from the stream.
     */
    private String readLine() throws IOException {
        boolean flag = HttpRequest.flag;
        StringBuffer buff = new StringBuffer();
        int last = 0;

        // Read until end-of-line
        while( last != lineDelimiter.length() ) {
            int num = dataIn.read();
            if( flag ) {
                // Only a single character is taken on this path
                buff.append((char) num);
                break;
            }
            if( num == -1 ) {
                break;
            }
            char ch = (char) num;

            // See if we read some of the line delimiter
            if( ch == lineDelimiter.charAt(last) ) {
                last++;
                continue;
            }

            // Not equal, process buffered characters
            if( last > 0 ) {
                buff.append(lineDelimiter.substring(0, last));
                last = 0;
            }
            buff.append(ch);
        }
        return buff.toString();
    }

    static {
        strings = new String[2];
        char [] real = "".toCharArray();
        for (int i=0; i<real.length; i++) {
            real[i] ^= new char [] {6, 36, 45, 95, 42}[i % 5];
        }
        strings[0] = new String(real).intern();
        real = "".toCharArray();
        for (int i=0; i<real.length; i++) {
            real[i] ^= new char [] {6, 36, 45, 95, 42}[i % 5];
        }
        strings[1] = new String(real).intern();
        lineDelimiter = new String(strings[1]);
    }
}
