package com.elrorio.util.io;

import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FileOutputStream extends OutputStream {

    private static final String mode;

    public static FileOutputStream open(File file, long offset, boolean truncate) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, mode);
        try {
            raf.seek(offset);
            if (truncate) {
                raf.setLength(offset);
            }
            return new FileOutputStream(raf);
        } catch (Exception e) {
            StreamUtils.closeQuietly(raf);
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static FileOutputStream open(Path file, long offset, boolean truncate) throws IOException {
        return open(file.toFile(), offset, truncate);
    }

    public static FileOutputStream open(String file, long offset, boolean truncate) throws IOException {
        return open(Paths.get(file), offset, truncate);
    }

    protected final RandomAccessFile file;

    public FileOutputStream(RandomAccessFile file) {
        Preconditions.requireNonNull(file);
        this.file = file;
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(file);
    }

    @Override
    public void write(int b) throws IOException {
        file.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        file.write(b, off, len);
    }

    static {
        // Decodes the file access mode with a rotating XOR key.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 34;
                    break;
                case 4:
                    key = 108;
                    break;
                case 5:
                    key = 37;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (7 ^ key));
            index++;
        } while (index < chars.length);
        mode = new String(chars).intern();
    }
}
