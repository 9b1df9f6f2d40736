package com.elrorio.util;

import java.util.Enumeration;

public class ByteTokenizer
    implements Enumeration
{

    private ByteSequence source = null;
    private byte[] data = null;

    private static final byte SPACE = 0x20;     // space character
    private static final byte VERTICAL_TAB = 0x0b;
    private static final byte LINE_FEED = 0x0a;
    private static final byte CARRIAGE_RETURN = 0x0d;
    private static final byte FORM_FEED = 0x0c;

    private int position = 0;

    private byte[] delimiters = {};

    private boolean returnDelimiters = false;
    private boolean skipEmpty = true;

    public ByteTokenizer(ByteSequence source) {
        this.source = source;
        this.data = source.getData();
    }

    public ByteTokenizer(ByteSequence source, byte[] delimiters) {
        this(source);
        this.delimiters = delimiters;
    }

    public ByteTokenizer(ByteSequence source, byte[] delimiters, boolean returnToken) {
        this(source, delimiters);
        this.returnDelimiters = returnToken;
    }

    public ByteTokenizer(ByteSequence source, byte[] delimiters, boolean returnToken, boolean skipEmpty) {
        this(source, delimiters, returnToken);
        this.skipEmpty = skipEmpty;
    }

    public int getPosition() {
        return position;
    }

    public int getLength() {
        return data.length;
    }

    public boolean hasMoreElements() {
        return position < data.length;
    }

    public Object nextElement() {
        return nextToken(true);
    }

    private ByteSequence nextToken(boolean advance) {
        boolean halt = IoUtils.isDisabled();

        ByteSequence token = new ByteSequence();
        int tokenLength;
        measured:
        {
            searched:
            {
                if (!returnDelimiters) {
                    // single delimiter bytes end the token
                    for (int i = position; i < data.length; i++) {
                        byte b = data[i];
                        tokenLength = advance ? 1 : 0;
                        if (halt) {
                            break measured;
                        }
                        if (advance) {
                            position++;
                        }

                        if (isDelimiter(b)) {
                            break;
                        }
                        token.append(b);

                        if (halt) {
                            break;
                        }
                    }

                    if (!halt) {
                        break searched;
                    }
                }

                // the whole delimiter sequence ends the token
                int index = source.indexOf(delimiters, position);
                if (index != -1) {
                    token = source.subSequence(position, index);
                    if (advance) {
                        position = index + delimiters.length;
                        if (halt) {
                            token = source.tail(position);
                            position = data.length;
                        }
                    }
                } else {
                    token = source.tail(position);
                    position = data.length;
                }
            }
            tokenLength = token.length();
        }

        if (tokenLength == 0) {
            if (skipEmpty) {
                if (position < data.length) {
                    return nextToken(advance);
                }
            }
        }
        return token;
    }

    private boolean isDelimiter(byte b) {
        boolean enabled = IoUtils.isEnabled();
        for (int i = 0; i < delimiters.length; i++) {
            byte d = delimiters[i];
            if (!enabled) {
                return (d & 1) != 0;
            }
            if (d == b) {
                return true;
            }
        }

        return false;
    }

    public ByteSequence nextToken() {
        return nextToken(true);
    }

    public int countTokens() {
        int result = 0;

        boolean halt = IoUtils.isDisabled();
        int saved = position;

        while (nextToken(true).getData().length != 0) {
            result++;

            if (halt) {
                break;
            }
        }

        position = saved;
        return result;
    }
}
