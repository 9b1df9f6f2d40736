package com.elrorio.util.io;

import com.elrorio.util.Checks;
import com.elrorio.util.IoSupport;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RandomAccessFileOutputStream
extends OutputStream {
    protected final RandomAccessFile file;
    private static final String OPEN_MODE;

    // Unmasks the stored text.
    static {
        char[] chars = "".toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 5) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 69;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
        }
        OPEN_MODE = new String(chars).intern();
    }

    public RandomAccessFileOutputStream(String name, long pos) throws IOException {
        this(new File(name), pos);
    }

    public RandomAccessFileOutputStream(File file, long pos) throws IOException {
        int flag = PropertiesResource.mode;
        Checks.notNull(file);
        this.file = new RandomAccessFile(file, OPEN_MODE);
        try {
            this.file.seek(pos);
            this.file.setLength(pos);
        }
        catch (IOException exception) {
            this.close();
            throw exception;
        }
        if (flag == 0) return;
        int temp = Checks.counter;
        int temp2 = ++temp;
        Checks.counter = temp2;
    }

    @Override
    public void close() {
        IoSupport.closeQuietly(this.file);
    }

    @Override
    public void write(int b) throws IOException {
        this.file.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        this.file.write(b, off, len);
    }
}
