package com.elrorio.util;

import java.util.Enumeration;

public class ByteTokenizer implements Enumeration {
    private static final byte SPACE = ' ';
    private static final byte VERTICAL_TAB = 11;
    private static final byte LINE_FEED = 10;
    private static final byte CARRIAGE_RETURN = 13;
    private static final byte FORM_FEED = 12;
    private ByteString buffer = null;
    private byte[] data = null;
    private int position = 0;
    private byte[] delimiters = new byte[] {};
    private boolean returnDelimiters = false;
    private boolean skipEmpty = true;

    public ByteTokenizer(ByteString buffer) {
        this.buffer = buffer;
        this.data = buffer.toByteArray();
    }

    public ByteTokenizer(ByteString buffer, byte[] delimiters) {
        this(buffer);
        this.delimiters = delimiters;
    }

    public ByteTokenizer(ByteString buffer, byte[] delimiters,
                         boolean returnDelims) {
        this(buffer, delimiters);
        this.returnDelimiters = returnDelims;
    }

    public ByteTokenizer(ByteString buffer, byte[] delimiters,
                         boolean returnDelims, boolean skipEmpty) {
        this(buffer, delimiters, returnDelims);
        this.skipEmpty = skipEmpty;
    }

    public int getPosition() {
        return position;
    }

    public int size() {
        return data.length;
    }

    @Override
    public boolean hasMoreElements() {
        return (position < data.length);
    }

    @Override
    public Object nextElement() {
        return readToken(true);
    }

    private ByteString readToken(boolean moveIndex) {
        ByteString str = new ByteString();

        if (!returnDelimiters) {
            for (int i = position; i < data.length; i++) {
                byte b = data[i];

                if (moveIndex) {
                    position = i + 1;
                }

                if (isDelimiter(b)) {
                    break;
                }

                str.append(b);
            }
        } else {
            int delimPos = buffer.indexOf(delimiters, position);

            if (delimPos != -1) {
                str = buffer.substring(position, delimPos);

                if (moveIndex) {
                    position = delimPos + delimiters.length;
                }
            } else {
                str = buffer.substring(position);
                position = data.length;
            }
        }

        if (str.length() == 0) {
            if (skipEmpty && (position < data.length)) {
                return readToken(moveIndex);
            } else {
                return str;
            }
        }

        return str;
    }

    private boolean isDelimiter(byte b) {
        boolean delimMatch = false;

        for (int i = 0; i < delimiters.length; i++) {
            if (delimiters[i] == b) {
                return true;
            }
        }

        return delimMatch;
    }

    public ByteString nextToken() {
        return readToken(true);
    }

    public int countTokens() {
        int tks = 0;
        ByteString tk = null;
        int lastPos = position;

        while (readToken(true).toByteArray().length != 0 || position < data.length) {
            tks++ ;
        }

        position = lastPos;
        return tks;
    }
}
