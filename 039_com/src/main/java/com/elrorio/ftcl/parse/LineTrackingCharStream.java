package com.elrorio.ftcl.parse;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class LineTrackingCharStream {
    public static final boolean debugEnabled = false;
    int bufferSize;
    int bufferLimit;
    int tokenStart;
    public int bufferPos = -1;
    protected int[] lines;
    protected int[] columns;
    protected int column = 0;
    protected int line = 1;
    protected boolean sawCarriageReturn = false;
    protected boolean pendingNewline = false;
    protected Reader reader;
    protected char[] buffer;
    protected int dataEnd = 0;
    protected int backupCount = 0;
    protected int tabSize = 8;

    protected void setTabSize(int tabSize) {
        this.tabSize = tabSize;
    }

    protected int getTabSize(int index) {
        return this.tabSize;
    }

    protected void expandBuffer(boolean wrapAround) {
        char[] newBuffer = new char[this.bufferSize + 2048];
        int[] newLines = new int[this.bufferSize + 2048];
        String[] tables = ParserTables.getStrings();
        int[] newColumns = new int[this.bufferSize + 2048];
        String[] checkTables = tables;

        try {
            copy:
            {
                if (wrapAround) {
                    System.arraycopy(this.buffer, this.tokenStart, newBuffer, 0, this.bufferSize - this.tokenStart);
                    System.arraycopy(this.buffer, 0, newBuffer, this.bufferSize - this.tokenStart, this.bufferPos);
                    this.buffer = newBuffer;
                    System.arraycopy(this.lines, this.tokenStart, newLines, 0, this.bufferSize - this.tokenStart);
                    System.arraycopy(this.lines, 0, newLines, this.bufferSize - this.tokenStart, this.bufferPos);
                    this.lines = newLines;
                    System.arraycopy(this.columns, this.tokenStart, newColumns, 0, this.bufferSize - this.tokenStart);
                    System.arraycopy(this.columns, 0, newColumns, this.bufferSize - this.tokenStart, this.bufferPos);
                    this.columns = newColumns;
                    this.dataEnd = this.bufferPos = this.bufferPos + (this.bufferSize - this.tokenStart);
                    if (checkTables != null) {
                        break copy;
                    }
                    Parameters.setFlags(new int[2]);
                }

                System.arraycopy(this.buffer, this.tokenStart, newBuffer, 0, this.bufferSize - this.tokenStart);
                this.buffer = newBuffer;
                System.arraycopy(this.lines, this.tokenStart, newLines, 0, this.bufferSize - this.tokenStart);
                this.lines = newLines;
                System.arraycopy(this.columns, this.tokenStart, newColumns, 0, this.bufferSize - this.tokenStart);
                this.columns = newColumns;
                this.bufferPos -= this.tokenStart;
                this.dataEnd = this.bufferPos;
            }
        } catch (Throwable t) {
            throw new Error(t.getMessage());
        }

        this.bufferSize += 2048;
        this.bufferLimit = this.bufferSize;
        this.tokenStart = 0;
    }

    protected void fillBuffer() throws IOException {
        String[] tables = ParserTables.getStrings();

        prepare:
        {
            if (this.dataEnd != this.bufferLimit) {
                break prepare;
            }

            if (this.bufferLimit == this.bufferSize) {
                if (this.tokenStart > 2048) {
                    this.dataEnd = 0;
                    this.bufferPos = 0;
                    this.bufferLimit = this.tokenStart;
                    if (tables != null) {
                        break prepare;
                    }
                }

                if (this.tokenStart < 0) {
                    this.dataEnd = 0;
                    this.bufferPos = 0;
                    if (tables != null) {
                        break prepare;
                    }
                }

                this.expandBuffer(false);
                if (tables != null) {
                    break prepare;
                }
            }

            if (this.bufferLimit > this.tokenStart) {
                this.bufferLimit = this.bufferSize;
                if (tables != null) {
                    break prepare;
                }
            }

            if (this.tokenStart - this.bufferLimit < 2048) {
                this.expandBuffer(true);
                if (tables != null) {
                    break prepare;
                }
            }

            this.bufferLimit = this.tokenStart;
        }

        try {
            int read = this.reader.read(this.buffer, this.dataEnd, this.bufferLimit - this.dataEnd);
            if (read == -1) {
                this.reader.close();
                throw new IOException();
            }
            this.dataEnd += read;
        } catch (IOException e) {
            --this.bufferPos;
            this.backup(0);
            if (this.tokenStart == -1) {
                this.tokenStart = this.bufferPos;
            }

            throw e;
        }
    }

    public char beginToken() throws IOException {
        this.tokenStart = -1;
        char c = this.readChar();
        this.tokenStart = this.bufferPos;
        return c;
    }

    protected void updateLineColumn(char c) {
        String[] tables = ParserTables.getStrings();
        ++this.column;

        lineCheck:
        {
            if (this.pendingNewline) {
                this.pendingNewline = false;
                ++this.line;
                this.column = 1;
                if (tables != null) {
                    break lineCheck;
                }
            }

            if (this.sawCarriageReturn) {
                this.sawCarriageReturn = false;
                if (c == '\n') {
                    this.pendingNewline = true;
                    if (tables == null) {
                        ++this.line;
                        this.column = 1;
                    }
                } else {
                    ++this.line;
                    this.column = 1;
                }
            }
        }

        tab:
        {
            switch (c) {
                case '\t':
                    break tab;
                case '\n':
                    break;
                case '\r':
                    this.sawCarriageReturn = true;
                    if (tables == null) {
                        break;
                    }

                    this.lines[this.bufferPos] = this.line;
                    this.columns[this.bufferPos] = this.column;
                    return;
                default:
                    this.lines[this.bufferPos] = this.line;
                    this.columns[this.bufferPos] = this.column;
                    return;
            }

            this.pendingNewline = true;
            if (tables != null) {
                this.lines[this.bufferPos] = this.line;
                this.columns[this.bufferPos] = this.column;
                return;
            }
        }

        --this.column;
        this.column += this.tabSize - this.column % this.tabSize;
        this.lines[this.bufferPos] = this.line;
        this.columns[this.bufferPos] = this.column;
    }

    public char readChar() throws IOException {
        if (this.backupCount > 0) {
            --this.backupCount;
            if (++this.bufferPos == this.bufferSize) {
                this.bufferPos = 0;
            }

            return this.buffer[this.bufferPos];
        } else {
            if (++this.bufferPos >= this.dataEnd) {
                this.fillBuffer();
            }

            char c = this.buffer[this.bufferPos];
            this.updateLineColumn(c);
            return c;
        }
    }

    @Deprecated
    public int getColumn() {
        return this.columns[this.bufferPos];
    }

    @Deprecated
    public int getLine() {
        return this.lines[this.bufferPos];
    }

    public int getEndColumn() {
        return this.columns[this.bufferPos];
    }

    public int getEndLine() {
        return this.lines[this.bufferPos];
    }

    public int getBeginColumn() {
        return this.columns[this.tokenStart];
    }

    public int getBeginLine() {
        return this.lines[this.tokenStart];
    }

    public void backup(int amount) {
        this.backupCount += amount;
        if ((this.bufferPos -= amount) < 0) {
            this.bufferPos += this.bufferSize;
        }

    }

    public LineTrackingCharStream(Reader reader, int startLine, int startColumn, int bufferSize) {
        this.reader = reader;
        this.line = startLine;
        this.column = startColumn - 1;
        this.bufferSize = bufferSize;
        this.bufferLimit = bufferSize;
        this.buffer = new char[bufferSize];
        this.lines = new int[bufferSize];
        this.columns = new int[bufferSize];
    }

    public LineTrackingCharStream(Reader reader, int startLine, int startColumn) {
        this(reader, startLine, startColumn, 4096);
    }

    public LineTrackingCharStream(Reader reader) {
        this(reader, 1, 1, 4096);
    }

    public void reInit(Reader reader, int startLine, int startColumn, int bufferSize) {
        this.reader = reader;
        this.line = startLine;
        this.column = startColumn - 1;
        if (this.buffer == null || bufferSize != this.buffer.length) {
            this.bufferSize = bufferSize;
            this.bufferLimit = bufferSize;
            this.buffer = new char[bufferSize];
            this.lines = new int[bufferSize];
            this.columns = new int[bufferSize];
        }

        this.sawCarriageReturn = false;
        this.pendingNewline = false;
        this.dataEnd = 0;
        this.backupCount = 0;
        this.tokenStart = 0;
        this.bufferPos = -1;
    }

    public void reInit(Reader reader, int startLine, int startColumn) {
        this.reInit(reader, startLine, startColumn, 4096);
    }

    public void reInit(Reader reader) {
        this.reInit(reader, 1, 1, 4096);
    }

    public LineTrackingCharStream(InputStream stream, String encoding, int startLine, int startColumn, int bufferSize) throws UnsupportedEncodingException {
        this((Reader)(encoding == null ?
                new InputStreamReader(stream) :
                new InputStreamReader(stream, encoding)), startLine, startColumn, bufferSize);
    }

    public LineTrackingCharStream(InputStream stream, int startLine, int startColumn, int bufferSize) {
        this(new InputStreamReader(stream), startLine, startColumn, bufferSize);
    }

    public LineTrackingCharStream(InputStream stream, String encoding, int startLine, int startColumn) throws UnsupportedEncodingException {
        this(stream, encoding, startLine, startColumn, 4096);
    }

    public LineTrackingCharStream(InputStream stream, int startLine, int startColumn) {
        this(stream, startLine, startColumn, 4096);
    }

    public LineTrackingCharStream(InputStream stream, String encoding) throws UnsupportedEncodingException {
        this(stream, encoding, 1, 1, 4096);
    }

    public LineTrackingCharStream(InputStream stream) {
        this(stream, 1, 1, 4096);
    }

    public void reInit(InputStream stream, String encoding, int startLine, int startColumn, int bufferSize) throws UnsupportedEncodingException {
        this.reInit(encoding == null ? new InputStreamReader(stream) : new InputStreamReader(stream, encoding), startLine, startColumn, bufferSize);
    }

    public void reInit(InputStream stream, int startLine, int startColumn, int bufferSize) {
        this.reInit(new InputStreamReader(stream), startLine, startColumn, bufferSize);
    }

    public void reInit(InputStream stream, String encoding) throws UnsupportedEncodingException {
        this.reInit(stream, encoding, 1, 1, 4096);
    }

    public void reInit(InputStream stream) {
        this.reInit(stream, 1, 1, 4096);
    }

    public void reInit(InputStream stream, String encoding, int startLine, int startColumn) throws UnsupportedEncodingException {
        this.reInit(stream, encoding, startLine, startColumn, 4096);
    }

    public void reInit(InputStream stream, int startLine, int startColumn) {
        this.reInit(stream, startLine, startColumn, 4096);
    }

    public String getImage() {
        return this.bufferPos >= this.tokenStart ?
                new String(this.buffer, this.tokenStart, this.bufferPos - this.tokenStart + 1) :
                    new String(this.buffer, this.tokenStart, this.bufferSize - this.tokenStart) +
                    new String(this.buffer, 0, this.bufferPos + 1);
    }

    public char[] getSuffix(int length) {
        String[] tables = ParserTables.getStrings();
        char[] suffix = new char[length];
        if (this.bufferPos + 1 >= length) {
            System.arraycopy(this.buffer, this.bufferPos - length + 1, suffix, 0, length);
            if (tables != null) {
                return suffix;
            }
        }

        System.arraycopy(this.buffer, this.bufferSize - (length - this.bufferPos - 1), suffix, 0, length - this.bufferPos - 1);
        System.arraycopy(this.buffer, 0, suffix, length - this.bufferPos - 1, this.bufferPos + 1);
        return suffix;
    }

    public void done() {
        this.buffer = null;
        this.lines = null;
        this.columns = null;
    }

    public void adjustBeginLineColumns(int newLine, int newColumn) {
        String[] tables = ParserTables.getStrings();
        int count = 0;
        int start = this.tokenStart;
        int length;
        if (this.bufferPos >= this.tokenStart) {
            length = this.bufferPos - this.tokenStart + this.backupCount + 1;
            if (tables == null) {
                length = this.bufferSize - this.tokenStart + this.bufferPos + 1 + this.backupCount;
            }
        } else {
            length = this.bufferSize - this.tokenStart + this.bufferPos + 1 + this.backupCount;
        }

        int index = 0;
        int nextIndex = 0;
        int columnDiff = 0;

        int current;
        int next;
        while (true) {
            if (count < length) {
                current = this.lines[index = start++ % this.bufferSize];
                next = this.lines[nextIndex = start % this.bufferSize];
                if (tables == null) {
                    break;
                }

                if (current == next) {
                    this.lines[index] = newLine;
                    int nextColumnDiff = columnDiff + (this.columns[nextIndex] - this.columns[index]);
                    this.columns[index] = newColumn + columnDiff;
                    columnDiff = nextColumnDiff;
                    ++count;
                    if (tables != null) {
                        continue;
                    }
                }
            }

            current = count;
            next = length;
            break;
        }

        if (current < next) {
            this.lines[index] = newLine++;
            this.columns[index] = newColumn + columnDiff;

            while (count++ < length) {
                if (tables == null) {
                    this.column = this.columns[index];
                    return;
                }

                current = this.lines[index = start++ % this.bufferSize];
                next = this.lines[start % this.bufferSize];
                if (current != next) {
                    this.lines[index] = newLine++;
                    if (tables != null) {
                        continue;
                    }
                }

                this.lines[index] = newLine;
                if (tables == null) {
                    break;
                }
            }
        }

        this.line = this.lines[index];
        this.column = this.columns[index];
    }

}
