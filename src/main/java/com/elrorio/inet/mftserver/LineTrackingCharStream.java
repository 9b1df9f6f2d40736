package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class LineTrackingCharStream {

    public static final boolean STATIC_FLAG = false;
    public int bufferPosition = -1;
    protected int column = 0;
    protected int line = 1;
    protected boolean prevCharCR = false;
    protected boolean prevCharLF = false;
    protected Reader reader;
    protected char[] buffer;
    int bufferLimit;
    int bufferSize;
    int tokenStart;
    protected int bufferLength = 0;
    protected int[] bufferLines;
    protected int[] bufferColumns;
    protected int backupCount = 0;
    protected int tabSize = 8;

    protected int getTabSize(int i) {
        return this.tabSize;
    }

    protected void setTabSize(int tabSize) {
        this.tabSize = tabSize;
    }

    protected void expandBuffer(boolean wrapAround) {
        char[] newBuffer = new char[this.bufferSize + 2048];
        String[] args = ExpressionEvaluator.getArgs();
        int[] newBufferLines = new int[this.bufferSize + 2048];
        int[] newBufferColumns = new int[this.bufferSize + 2048];
        try {
            if (wrapAround) {
                System.arraycopy(this.buffer, this.tokenStart, newBuffer, 0, this.bufferSize - this.tokenStart);
                System.arraycopy(this.buffer, 0, newBuffer, this.bufferSize - this.tokenStart, this.bufferPosition);
                this.buffer = newBuffer;

                System.arraycopy(this.bufferLines, this.tokenStart, newBufferLines, 0, this.bufferSize - this.tokenStart);
                System.arraycopy(this.bufferLines, 0, newBufferLines, this.bufferSize - this.tokenStart, this.bufferPosition);
                this.bufferLines = newBufferLines;

                System.arraycopy(this.bufferColumns, this.tokenStart, newBufferColumns, 0, this.bufferSize - this.tokenStart);
                System.arraycopy(this.bufferColumns, 0, newBufferColumns, this.bufferSize - this.tokenStart, this.bufferPosition);
                this.bufferColumns = newBufferColumns;

                this.bufferPosition += this.bufferSize - this.tokenStart;
                this.bufferLength = this.bufferPosition;
                if (args != null) {
                    Parameters.setMarkers(new int[5]);
                }
            }
            if (!wrapAround || args != null) {
                System.arraycopy(this.buffer, this.tokenStart, newBuffer, 0, this.bufferSize - this.tokenStart);
                this.buffer = newBuffer;

                System.arraycopy(this.bufferLines, this.tokenStart, newBufferLines, 0, this.bufferSize - this.tokenStart);
                this.bufferLines = newBufferLines;

                System.arraycopy(this.bufferColumns, this.tokenStart, newBufferColumns, 0, this.bufferSize - this.tokenStart);
                this.bufferColumns = newBufferColumns;

                this.bufferPosition -= this.tokenStart;
                this.bufferLength = this.bufferPosition;
            }
        } catch (Throwable t) {
            throw new Error(t.getMessage());
        }
        this.bufferSize += 2048;
        this.bufferLimit = this.bufferSize;
        this.tokenStart = 0;
    }

    protected void fillBuffer() throws IOException {
        String[] args = ExpressionEvaluator.getArgs();

        if (this.bufferLength == this.bufferLimit) {
            makeRoom: {
                if (this.bufferLimit == this.bufferSize) {
                    if (this.tokenStart > 2048) {
                        this.bufferLength = 0;
                        this.bufferPosition = 0;
                        this.bufferLimit = this.tokenStart;
                        if (args == null)
                            break makeRoom;
                    }
                    if (this.tokenStart < 0) {
                        this.bufferLength = 0;
                        this.bufferPosition = 0;
                        if (args == null)
                            break makeRoom;
                    }
                    expandBuffer(false);
                    if (args == null)
                        break makeRoom;
                }
                if (this.bufferLimit > this.tokenStart) {
                    this.bufferLimit = this.bufferSize;
                    if (args == null)
                        break makeRoom;
                }
                if (this.tokenStart - this.bufferLimit < 2048) {
                    expandBuffer(true);
                    if (args == null)
                        break makeRoom;
                }
                this.bufferLimit = this.tokenStart;
            }
        }

        try {
            int i;
            if ((i = this.reader.read(this.buffer, this.bufferLength, this.bufferLimit - this.bufferLength)) == -1) {
                this.reader.close();
                throw new IOException();
            } else {
                this.bufferLength += i;
            }
        } catch (IOException e) {
            this.bufferPosition--;
            backup(0);
            if (this.tokenStart == -1) {
                this.tokenStart = this.bufferPosition;
            }
            throw e;
        }
    }

    public char beginToken() throws IOException {
        this.tokenStart = -1;
        char c = readChar();
        this.tokenStart = this.bufferPosition;
        return c;
    }

    protected void updateLineColumn(char c) {
        String[] args = ExpressionEvaluator.getArgs();

        this.column++;
        lineBreak: {
            if (this.prevCharLF) {
                this.prevCharLF = false;
                this.line += this.column = 1;
                if (args == null)
                    break lineBreak;
            }

            if (this.prevCharCR) {
                this.prevCharCR = false;
                if (c == '\n') {
                    this.prevCharLF = true;
                    if (args != null)
                        this.line += this.column = 1;
                } else {
                    this.line += this.column = 1;
                }
            }
        }

        switch (c) {
            case '\r':
                this.prevCharCR = true;
                if (args == null)
                    break;
            case '\n':
                this.prevCharLF = true;
                if (args == null)
                    break;
            case '\u0009':
                this.column--;
                this.column += this.tabSize - this.column % this.tabSize;
        }

        this.bufferLines[this.bufferPosition] = this.line;
        this.bufferColumns[this.bufferPosition] = this.column;
    }

    public char readChar() throws IOException {
        char c;

        if (this.backupCount > 0) {
            this.backupCount--;
            if (++this.bufferPosition == this.bufferSize)
                this.bufferPosition = 0;
            return this.buffer[this.bufferPosition];
        }

        if (++this.bufferPosition >= this.bufferLength)
            fillBuffer();
        c = this.buffer[this.bufferPosition];
        updateLineColumn(c);
        return c;
    }

    @Deprecated
    public int getDeprecatedEndColumn() {
        return this.bufferColumns[this.bufferPosition];
    }

    @Deprecated
    public int getDeprecatedEndLine() {
        return this.bufferLines[this.bufferPosition];
    }

    public int getEndColumn() {
        return this.bufferColumns[this.bufferPosition];
    }

    public int getEndLine() {
        return this.bufferLines[this.bufferPosition];
    }

    public int getBeginColumn() {
        return this.bufferColumns[this.tokenStart];
    }

    public int getBeginLine() {
        return this.bufferLines[this.tokenStart];
    }

    public void backup(int amount) {
        this.backupCount += amount;
        this.bufferPosition -= amount;
        if (this.bufferPosition < 0)
            this.bufferPosition += this.bufferSize;
    }

    public LineTrackingCharStream(Reader reader, int startline, int startcolumn, int buffersize) {
        this.reader = reader;
        this.line = startline;
        this.column = startcolumn - 1;
        this.bufferSize = buffersize;
        this.bufferLimit = buffersize;
        this.buffer = new char[buffersize];
        this.bufferLines = new int[buffersize];
        this.bufferColumns = new int[buffersize];
    }

    public LineTrackingCharStream(Reader reader, int startline, int startcolumn) {
        this(reader, startline, startcolumn, 4096);
    }

    public LineTrackingCharStream(Reader reader) {
        this(reader, 1, 1, 4096);
    }

    public void reInit(Reader reader, int startline, int startcolumn, int buffersize) {
        this.reader = reader;
        this.line = startline;
        this.column = startcolumn - 1;

        if (this.buffer == null || buffersize != this.buffer.length) {
            this.bufferSize = buffersize;
            this.bufferLimit = buffersize;
            this.buffer = new char[buffersize];
            this.bufferLines = new int[buffersize];
            this.bufferColumns = new int[buffersize];
        }
        this.prevCharCR = false;
        this.prevCharLF = false;
        this.bufferLength = 0;
        this.backupCount = 0;
        this.tokenStart = 0;
        this.bufferPosition = -1;
    }

    public void reInit(Reader reader, int startline, int startcolumn) {
        reInit(reader, startline, startcolumn, 4096);
    }

    public void reInit(Reader reader) {
        reInit(reader, 1, 1, 4096);
    }

    public LineTrackingCharStream(InputStream inputStream, String encodingName, int startline, int startcolumn, int buffersize)
            throws UnsupportedEncodingException {
        this(encodingName == null ? new InputStreamReader(inputStream) : new InputStreamReader(inputStream, encodingName), startline, startcolumn, buffersize);
    }

    public LineTrackingCharStream(InputStream inputStream, int startline, int startcolumn, int buffersize) {
        this(new InputStreamReader(inputStream), startline, startcolumn, buffersize);
    }

    public LineTrackingCharStream(InputStream inputStream, String encodingName, int startline, int startcolumn)
            throws UnsupportedEncodingException {
        this(inputStream, encodingName, startline, startcolumn, 4096);
    }

    public LineTrackingCharStream(InputStream inputStream, int startline, int startcolumn) {
        this(inputStream, startline, startcolumn, 4096);
    }

    public LineTrackingCharStream(InputStream inputStream, String encodingName) throws UnsupportedEncodingException {
        this(inputStream, encodingName, 1, 1, 4096);
    }

    public LineTrackingCharStream(InputStream inputStream) {
        this(inputStream, 1, 1, 4096);
    }

    public void reInit(InputStream inputStream, String encodingName, int startline, int startcolumn, int buffersize) throws UnsupportedEncodingException {
        try {
            reInit(encodingName == null ? new InputStreamReader(inputStream) : new InputStreamReader(inputStream, encodingName), startline, startcolumn, buffersize);
        } catch (UnsupportedEncodingException e) {
            throw e;
        }
    }

    public void reInit(InputStream inputStream, int startline, int startcolumn, int buffersize) {
        reInit(new InputStreamReader(inputStream), startline, startcolumn, buffersize);
    }

    public void reInit(InputStream inputStream, String encodingName) throws UnsupportedEncodingException {
        reInit(inputStream, encodingName, 1, 1, 4096);
    }

    public void reInit(InputStream inputStream) {
        reInit(inputStream, 1, 1, 4096);
    }

    public void reInit(InputStream inputStream, String encodingName, int startline, int startcolumn) throws UnsupportedEncodingException {
        reInit(inputStream, encodingName, startline, startcolumn, 4096);
    }

    public void reInit(InputStream inputStream, int startline, int startcolumn) {
        reInit(inputStream, startline, startcolumn, 4096);
    }

    public String getImage() {
        if (this.bufferPosition >= this.tokenStart)
            return new String(this.buffer, this.tokenStart, this.bufferPosition - this.tokenStart + 1);
        else
            return new String(this.buffer, this.tokenStart, this.bufferSize - this.tokenStart) + new String(this.buffer, 0, this.bufferPosition + 1);
    }

    public char[] getSuffix(int len) {
        String[] args = ExpressionEvaluator.getArgs();
        char[] ret = new char[len];

        if (this.bufferPosition + 1 >= len) {
            System.arraycopy(this.buffer, this.bufferPosition - len + 1, ret, 0, len);
            if (args == null)
                return ret;
        }

        System.arraycopy(this.buffer, this.bufferSize - (len - this.bufferPosition - 1), ret, 0, len - this.bufferPosition - 1);
        System.arraycopy(this.buffer, 0, ret, len - this.bufferPosition - 1, this.bufferPosition + 1);

        return ret;
    }

    public void done() {
        this.buffer = null;
        this.bufferLines = null;
        this.bufferColumns = null;
    }

    public void adjustBeginLineColumn(int newLine, int newCol) {
        String[] args = ExpressionEvaluator.getArgs();
        int start = this.tokenStart;
        int len;

        if (this.bufferPosition >= this.tokenStart) {
            len = this.bufferPosition - this.tokenStart + this.backupCount + 1;
            if (args != null)
                len = this.bufferSize - this.tokenStart + this.bufferPosition + 1 + this.backupCount;
        } else
            len = this.bufferSize - this.tokenStart + this.bufferPosition + 1 + this.backupCount;
        int i = 0, j = 0;
        int nextColDiff = 0, columnDiff = 0;
        int current, next;

        while (true) {
            if (i < len) {
                current = this.bufferLines[j = start % this.bufferSize];
                next = this.bufferLines[++start % this.bufferSize];
                if (args != null)
                    break;
                if (current == next) {
                    this.bufferLines[j] = newLine;

                    nextColDiff = columnDiff + this.bufferColumns[start % this.bufferSize] - this.bufferColumns[j];
                    this.bufferColumns[j] = newCol + columnDiff;
                    columnDiff = nextColDiff;
                    i++;
                    continue;
                }
            }
            // the same-line run has ended: compare progress against the length
            current = i;
            next = len;
            break;
        }

        if (current < next) {
            this.bufferLines[j] = newLine++;
            this.bufferColumns[j] = newCol + columnDiff;

            while (i++ < len) {
                if (args != null) {
                    this.column = this.bufferColumns[j];
                    return;
                }
                if (this.bufferLines[j = start % this.bufferSize] != this.bufferLines[++start % this.bufferSize])
                    this.bufferLines[j] = newLine++;
                else
                    this.bufferLines[j] = newLine;
            }
        }

        this.line = this.bufferLines[j];
        this.column = this.bufferColumns[j];
    }
}
