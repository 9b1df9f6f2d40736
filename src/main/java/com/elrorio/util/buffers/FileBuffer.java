package com.elrorio.util.buffers;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileBuffer implements Buffer {

    private final File file = File.createTempFile(messages[2], messages[0]);
    private final RandomAccessFile data;

    private long readIndex;
    private long writeIndex;

    public FileBuffer() throws IOException {
        file.deleteOnExit();
        data = new RandomAccessFile(file, messages[1]);
    }

    public int read() throws IOException {
        data.seek(readIndex);
        int b;
        if ((b = data.read()) != -1) {
            readIndex++;
        }
        return b;
    }

    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        data.seek(readIndex);
        int read;
        if ((read = data.read(buffer, offset, length)) != -1) {
            readIndex += read;
        }
        return read;
    }

    public long available() {
        return writeIndex - readIndex;
    }

    public long getReadIndex() {
        return readIndex;
    }

    public void setReadIndex(long readIndex) {
        Assert.inRangeInclusive(readIndex, 0L, writeIndex - 1, messages[3]);
        this.readIndex = readIndex;
    }

    public void write(int b) throws IOException {
        data.seek(writeIndex);
        data.write(b);
        writeIndex++;
    }

    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        data.seek(writeIndex);
        data.write(buffer, offset, length);
        writeIndex += length;
    }

    public long getWriteIndex() {
        return writeIndex;
    }

    public void resetWrite() {
        writeIndex = 0;
    }

    public void close() {
        IOTools.close(data);
        file.delete();
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }
    private static final String[] messages = {
            decodeXor(xorChars("")),
            decodeXor(xorChars("")),
            decodeXor(xorChars("")),
            decodeXor(xorChars(""))
    };

    private static char[] xorChars(String init) {
        char[] chars = init.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, length; (length = chars.length) > i; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x45;
                    break;
                case 1:
                    c ^= 0x2a;
                    break;
                case 2:
                    c ^= 0x25;
                    break;
                case 3:
                    c ^= 0x46;
                    break;
                default:
                    c ^= 0xf;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
