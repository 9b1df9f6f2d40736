package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileOutputStream extends OutputStream {

    private static final String fileMode = xorDecode(
            toXorChars(
                    "")
    );

    protected final RandomAccessFile file;

    public FileOutputStream(String path, long offset) throws IOException {
        this(new File(path), offset);
    }

    public FileOutputStream(File file, long offset) throws IOException {
        Assert.notNull(file);
        this.file = new RandomAccessFile(file, fileMode);
        try {
            this.file.seek(offset);
            this.file.setLength(offset);
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    @Override
    public void close() {
        IOTools.close(file);
    }

    @Override
    public void write(int b) throws IOException {
        file.write(b);
    }

    @Override
    public void write(byte[] buff, int off, int len) throws IOException {
        file.write(buff, off, len);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= '2';
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char aChar = chars[i];
            switch(i % 5) {
                case 0:
                    aChar = (char) (aChar ^ '\u000e');
                    break;
                case 1:
                    aChar = (char) (aChar ^ 'O');
                    break;
                case 2:
                    aChar = (char) (aChar ^ '2');
                    break;
                case 3:
                    aChar = (char) (aChar ^ 'Y');
                    break;
                default:
                    aChar = (char) (aChar ^ '2');
                    break;
            }
            chars[i] = aChar;
        }
        return new String(chars).intern();
    }
}
