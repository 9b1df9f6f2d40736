package com.elrorio.util;

import java.util.Enumeration;

public class ByteTokenizer implements Enumeration {

    private ByteArray position = null;
    private byte[] buffer = null;

    //Whitespaces.
    private static final byte SPACE = 32;
    private static final byte VERTICAL_TAB = 11;
    private static final byte LINE_FEED = 10;
    private static final byte CARRIAGE_RETURN = 13;
    private static final byte FORM_FEED = 12;

    private int position2 = 0;

    private byte[] delimiters = new byte[0];

    private boolean useWhitespace = false;

    private boolean skipEmpty = true;

    public ByteTokenizer(ByteArray chunk) {
        this.position = chunk;
        this.buffer = this.position.getBytes();
    }

    public ByteTokenizer(ByteArray chunk, byte[] delimiters) {
        this(chunk);
        this.delimiters = delimiters;
    }

    public ByteTokenizer(ByteArray chunk, byte[] delimiters, boolean useWhitespace) {
        this(chunk, delimiters);
        this.useWhitespace = useWhitespace;
    }

    public ByteTokenizer(ByteArray chunk, byte[] delimiters, boolean useWhitespace, boolean skipEmpty) {
        this(chunk, delimiters, useWhitespace);
        this.skipEmpty = skipEmpty;
    }

    public int getPosition() {
        return this.position2;
    }

    public int size() {
        return this.buffer.length;
    }

    @Override
    public boolean hasMoreElements() {
        return this.position2 < this.buffer.length;
    }

    @Override
    public Object nextElement() {
        return this.readToken(true);
    }

    private ByteArray readToken(boolean b) {
        ByteArray output = new ByteArray();
        if (!this.useWhitespace) {
            // Split on any single delimiter byte
            int index = this.position2;
            while (index < this.buffer.length) {
                byte current = this.buffer[index];
                if (b) {
                    this.position2++;
                }
                if (this.isDelimiter(current)) {
                    break;
                }
                output.append(current);
                index++;
            }
        } else {
            // Split on the whole delimiter sequence
            int n2 = this.position.indexOf(this.delimiters, this.position2);
            if (n2 != -1) {
                output = this.position.slice(this.position2, n2);
                if (b) {
                    this.position2 = n2 + this.delimiters.length;
                }
            } else {
                output = this.position.sliceFrom(this.position2);
                this.position2 = this.buffer.length;
            }
        }
        if (output.length() == 0) {
            if (this.skipEmpty) {
                if (this.position2 >= this.buffer.length) {
                    return output;
                }
                return this.readToken(b);
            }
            return output;
        }
        return output;
    }

    private boolean isDelimiter(byte b) {
        for (byte by : this.delimiters) {
            if (by == b) {
                return true;
            }
        }
        return false;
    }

    public ByteArray nextToken() {
        return this.readToken(true);
    }

    /**
     * Counts the tokens left before the first empty one, leaving the
     * position unchanged.
     */
    public int countTokens() {
        int n = 0;
        int n2 = this.position2;
        while (this.readToken(true).getBytes().length != 0 || this.position2 < this.buffer.length) {
            ++n;
        }
        this.position2 = n2;
        return n;
    }
}
