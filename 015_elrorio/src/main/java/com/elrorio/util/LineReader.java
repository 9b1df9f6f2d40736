package com.elrorio.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class LineReader
extends FilterInputStream {
    private char[] delim = new char[]{'\r', '\n'};
    private boolean hasDelimiter = false;
    private boolean endOfStream = false;

    public LineReader(InputStream in) {
        super(in);
    }

    public LineReader(InputStream in, char[] delimiter) {
        this(in);
        this.delim = delimiter;
    }

    public boolean hasDelimiter() {
        return this.hasDelimiter;
    }

    public String readLine(String charsetName) throws IOException {
        this.hasDelimiter = false;
        ByteBuffer result = new ByteBuffer();
        int delimIndex = 0;
        if (this.endOfStream) {
            return null;
        }
        while (!this.endOfStream) {
            int byteRead = this.in.read();
            if (byteRead == -1) {
                this.endOfStream = true;
                break;
            }
            result.append((byte)byteRead);
            if (byteRead == this.delim[delimIndex]) {
                delimIndex++;
            } else {
                // partial match broken: start over, the current byte may begin the delimiter
                delimIndex = 0;
                if (byteRead == this.delim[delimIndex]) {
                    delimIndex++;
                }
            }
            if (delimIndex == this.delim.length) {
                this.hasDelimiter = true;
                break;
            }
        }
        byte[] resultBytes;
        if (this.hasDelimiter) {
            if (this.endOfStream && result.length() == this.delim.length) {
                return null;
            }
            resultBytes = new byte[result.length() - this.delim.length];
        } else {
            resultBytes = new byte[result.length()];
        }
        System.arraycopy(result.toByteArray(), 0, resultBytes, 0, resultBytes.length);
        return charsetName != null ? new String(resultBytes, Charset.forName(charsetName)) : new String(resultBytes, Charset.defaultCharset());
    }

    public String readLine() throws IOException {
        return this.readLine(null);
    }
}
