package com.elrorio.ftcl.ast;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class SimpleCharStream {

    public static final boolean DEBUG = false;

    public int bufferPosition = -1;
    int bufferSize;
    int available;
    int tokenBegin;
    protected int[] bufferLine;
    protected int[] bufferColumn;

    protected int column = 0;
    protected int line = 1;

    protected boolean prevCharIsCR = false;
    protected boolean prevCharIsLF = false;

    protected Reader inputReader;
    protected char[] buffer;
    protected int maxNextCharInd = 0;
    protected int inBuf = 0;
    protected int tabSize = 8;

    protected void setTabSize(int i) {
        tabSize = i;
    }

    protected int getTabSize(int i) {
        return tabSize;
    }

    protected void expandBuffer(boolean wrapAround) {
        int flag = Node.flag;
        char[] newBuffer = new char[bufferSize + 2048];
        int[] newBufferLine = new int[bufferSize + 2048];
        int[] newBufferColumn = new int[bufferSize + 2048];

        try {
            copy: {
                if (flag == 0) {
                    if (wrapAround) {
                        System.arraycopy(buffer, tokenBegin, newBuffer, 0, bufferSize - tokenBegin);
                        System.arraycopy(buffer, 0, newBuffer, bufferSize - tokenBegin, bufferPosition);
                        buffer = newBuffer;

                        System.arraycopy(bufferLine, tokenBegin, newBufferLine, 0, bufferSize - tokenBegin);
                        System.arraycopy(bufferLine, 0, newBufferLine, bufferSize - tokenBegin, bufferPosition);
                        bufferLine = newBufferLine;
                        System.arraycopy(bufferColumn, tokenBegin, newBufferColumn, 0, bufferSize - tokenBegin);
                        System.arraycopy(bufferColumn, 0, newBufferColumn, bufferSize - tokenBegin, bufferPosition);
                        bufferColumn = newBufferColumn;

                        maxNextCharInd = (bufferPosition += (bufferSize - tokenBegin));
                        if (flag == 0) {
                            break copy;
                        }
                        Message.flag = !Message.flag;
                    }
                    System.arraycopy(buffer, tokenBegin, newBuffer, 0, bufferSize - tokenBegin);
                    buffer = newBuffer;

                    System.arraycopy(bufferLine, tokenBegin, newBufferLine, 0, bufferSize - tokenBegin);
                    bufferLine = newBufferLine;
                    System.arraycopy(bufferColumn, tokenBegin, newBufferColumn, 0, bufferSize - tokenBegin);
                    bufferColumn = newBufferColumn;
                }
                maxNextCharInd = (bufferPosition -= tokenBegin);
            }
        } catch (Throwable t) {
            throw new Error(t.getMessage());
        }
        bufferSize += 2048;
        available = bufferSize;
        tokenBegin = 0;
    }

    protected void fillBuffer() throws IOException {
        int flag = Node.flag;
        int read = maxNextCharInd;
        int count = available;
        IOException error;
        failure: {
            if (flag == 0) {
                if (maxNextCharInd == available) {
                    if (available == bufferSize) {
                        if (tokenBegin > 2048) {
                            maxNextCharInd = bufferPosition = 0;
                            available = tokenBegin;
                        } else if (tokenBegin < 0) {
                            maxNextCharInd = bufferPosition = 0;
                        } else {
                            expandBuffer(false);
                        }
                    } else if (available > tokenBegin) {
                        available = bufferSize;
                    } else if ((tokenBegin - available) < 2048) {
                        expandBuffer(true);
                    } else {
                        available = tokenBegin;
                    }
                }
                try {
                    read = inputReader.read(buffer, maxNextCharInd, available - maxNextCharInd);
                    count = read;
                } catch (IOException e) {
                    error = e;
                    break failure;
                }
            }
            try {
                if (read == -1) {
                    inputReader.close();
                    throw new IOException();
                }
                maxNextCharInd += count;
                return;
            } catch (IOException e) {
                error = e;
            }
        }

        --bufferPosition;
        backup(0);
        if (flag == 0) {
            if (tokenBegin == -1)
                tokenBegin = bufferPosition;
        } else {
            tokenBegin = bufferPosition;
        }

        throw error;
    }

    public char beginToken() throws IOException {
        tokenBegin = -1;
        char c = readChar();
        tokenBegin = bufferPosition;

        return c;
    }

    protected void updateLineColumn(char c) {
        int flag = Node.flag;

        column++;

        // when the flag is set, the switch below sees the LF state instead of the character
        int key = prevCharIsLF ? 1 : 0;
        if (flag == 0) {
            if (prevCharIsLF) {
                prevCharIsLF = false;
                line += (column = 1);
            } else if (prevCharIsCR) {
                prevCharIsCR = false;
                if (c == '\n') {
                    prevCharIsLF = true;
                } else {
                    line += (column = 1);
                }
            }
            key = c;
        }

        switch (key) {
            case '\n':
                prevCharIsLF = true;
                break;
            case '\r':
                prevCharIsCR = true;
                break;
            case '\t':
                column--;
                column += (tabSize - (column % tabSize));
                break;
            default:
                break;
        }

        bufferLine[bufferPosition] = line;
        bufferColumn[bufferPosition] = column;
    }

    public char readChar() throws IOException {
        int flag = Node.flag;

        int c = inBuf;
        if (flag == 0) {
            if (inBuf > 0) {
                --inBuf;

                if (++bufferPosition == bufferSize) {
                    bufferPosition = 0;
                }
                return buffer[bufferPosition];
            }

            ++bufferPosition;
            if (bufferPosition >= maxNextCharInd) {
                fillBuffer();
            }
            c = buffer[bufferPosition];
        }

        updateLineColumn((char) c);
        return (char) c;
    }

    @Deprecated
    public int getEndColumnCompat() {
        return bufferColumn[bufferPosition];
    }

    @Deprecated
    public int getEndLineCompat() {
        return bufferLine[bufferPosition];
    }

    public int getEndColumn() {
        return bufferColumn[bufferPosition];
    }

    public int getEndLine() {
        return bufferLine[bufferPosition];
    }

    public int getBeginColumn() {
        return bufferColumn[tokenBegin];
    }

    public int getBeginLine() {
        return bufferLine[tokenBegin];
    }

    public void backup(int amount) {
        inBuf += amount;
        if (Node.flag == 0) {
            bufferPosition -= amount;
            if (bufferPosition < 0) {
                bufferPosition += bufferSize;
            }
            return;
        }

        int position = bufferPosition;
        int offset = amount;
        int result = position - offset;
        bufferPosition = result;
    }

    public SimpleCharStream(Reader r, int startline,
                            int startcolumn, int buffersize) {

        inputReader = r;
        line = startline;
        column = startcolumn - 1;
        bufferSize = buffersize;
        available = buffersize;
        buffer = new char[buffersize];
        bufferLine = new int[buffersize];
        bufferColumn = new int[buffersize];
    }

    public SimpleCharStream(Reader r,
                            int startline,
                            int startcolumn) {
        this(r, startline, startcolumn, 4096);
    }

    public SimpleCharStream(Reader dstream) {
        this(dstream, 1, 1, 4096);
    }

    public void reInit(Reader dstream, int startline,
                       int startcolumn, int buffersize) {
        inputReader = dstream;
        line = startline;
        column = startcolumn - 1;

        if (Node.flag == 0) {
            if (buffer == null || buffersize != buffer.length) {
                bufferSize = buffersize;
                available = buffersize;
                buffer = new char[buffersize];
                bufferLine = new int[buffersize];
                bufferColumn = new int[buffersize];
            }
        } else {

            bufferColumn = new int[buffersize];
        }
        prevCharIsLF = prevCharIsCR = false;
        tokenBegin = inBuf = maxNextCharInd = 0;
        bufferPosition = -1;
    }

    public void reInit(Reader dstream, int startline,
                       int startcolumn) {
        reInit(dstream, startline, startcolumn, 4096);
    }

    public void reInit(Reader dstream) {
        reInit(dstream, 1, 1, 4096);
    }

    public SimpleCharStream(InputStream dstream, String encoding, int startline,
                            int startcolumn, int buffersize) throws UnsupportedEncodingException {
        this(encoding == null ? new InputStreamReader(dstream) : new InputStreamReader(dstream, encoding), startline, startcolumn, buffersize);
    }

    public SimpleCharStream(InputStream dstream, int startline,
                            int startcolumn, int buffersize) {
        this(new InputStreamReader(dstream), startline, startcolumn, buffersize);
    }

    public SimpleCharStream(InputStream dstream, String encoding, int startline,
                            int startcolumn) throws UnsupportedEncodingException {
        this(dstream, encoding, startline, startcolumn, 4096);
    }

    public SimpleCharStream(InputStream dstream, int startline,
                            int startcolumn) {
        this(dstream, startline, startcolumn, 4096);
    }

    public SimpleCharStream(InputStream dstream, String encoding) throws UnsupportedEncodingException {
        this(dstream, encoding, 1, 1, 4096);
    }

    public SimpleCharStream(InputStream dstream) {
        this(dstream, 1, 1, 4096);
    }

    public void reInit(InputStream dstream, String encoding, int startline,
                       int startcolumn, int buffersize) throws UnsupportedEncodingException {
        reInit(encoding == null ? new InputStreamReader(dstream) : new InputStreamReader(dstream, encoding), startline, startcolumn, buffersize);
    }

    public void reInit(InputStream dstream, int startline,
                       int startcolumn, int buffersize) {
        reInit(new InputStreamReader(dstream), startline, startcolumn, buffersize);
    }

    public void reInit(InputStream dstream, String encoding) throws UnsupportedEncodingException {
        reInit(dstream, encoding, 1, 1, 4096);
    }

    public void reInit(InputStream dstream) {
        reInit(dstream, 1, 1, 4096);
    }

    public void reInit(InputStream dstream, String encoding,
                       int startline, int startcolumn) throws UnsupportedEncodingException {
        reInit(dstream, encoding, startline, startcolumn, 4096);
    }

    public void reInit(InputStream dstream, int startline,
                       int startcolumn) {
        reInit(dstream, startline, startcolumn, 4096);
    }

    public String getImage() {
        if (bufferPosition >= tokenBegin)
            return new String(buffer, tokenBegin, bufferPosition - tokenBegin + 1);
        else
            return new String(buffer, tokenBegin, bufferSize - tokenBegin) +
                    new String(buffer, 0, bufferPosition + 1);
    }

    public char[] getSuffix(int len) {
        int flag = Node.flag;

        char[] replacementChars = new char[len];
        if (flag == 0) {
            if (bufferPosition + 1 >= len)
                System.arraycopy(buffer, bufferPosition - len + 1, replacementChars, 0, len);
            else {
                System.arraycopy(buffer, bufferSize - (len - bufferPosition - 1), replacementChars, 0,
                        len - bufferPosition - 1);
                System.arraycopy(buffer, 0, replacementChars, len - bufferPosition - 1, bufferPosition + 1);
            }
        } else {

            System.arraycopy(buffer, 0, replacementChars, len - bufferPosition - 1, bufferPosition + 1);
        }
        return replacementChars;
    }

    public void done() {
        buffer = null;
        bufferLine = null;
        bufferColumn = null;
    }

    public void adjustTokenPositions(int newLine, int newCol) {
        int flag = Node.flag;

        int start = tokenBegin;
        int len;
        if (flag == 0) {
            if (bufferPosition >= tokenBegin) {
                len = bufferPosition - tokenBegin + inBuf + 1;
            } else {
                len = bufferSize - tokenBegin + bufferPosition + 1 + inBuf;
            }
        } else {
            len = bufferPosition + tokenBegin;
        }

        int i = 0;
        int j = 0;
        int columnDiff = 0;
        int left;
        int right;
        // re-stamps the characters that share the token's first line
        while (true) {
            if (i < len) {
                int k;
                left = bufferLine[j = start % bufferSize];
                right = bufferLine[k = ++start % bufferSize];
                if (flag != 0) {
                    break;
                }
                if (left == right) {
                    bufferLine[j] = newLine;
                    int nextColDiff = columnDiff + bufferColumn[k] - bufferColumn[j];
                    bufferColumn[j] = newCol + columnDiff;
                    columnDiff = nextColDiff;
                    i++;
                    continue;
                }
            }
            left = i;
            right = len;
            break;
        }

        if (left < right) {
            bufferLine[j] = newLine++;
            bufferColumn[j] = newCol + columnDiff;

            while (i++ < len) {
                if (flag != 0) {
                    column = bufferColumn[j];
                    return;
                }
                if (bufferLine[j = start % bufferSize] != bufferLine[++start % bufferSize])
                    bufferLine[j] = newLine++;
                else
                    bufferLine[j] = newLine;
            }
        }

        line = bufferLine[j];
        column = bufferColumn[j];
    }
}
