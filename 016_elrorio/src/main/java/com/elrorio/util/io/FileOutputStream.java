package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * {@code FileOutputStream} creates an {@code OutputStream} based on <code>RandomAccessFile</code>.
 */
public class FileOutputStream extends OutputStream {
    
    protected final RandomAccessFile file;

    private static final String mode = decode(toCharKey(""));

    /**
     * Creates an instance.
     * <p>Creates a <code>java.io.File</code> based <code>path</code> and delegates the action to
     * {@link #FileOutputStream(File, long) FileOutputStream(File, long)}.
     *
     * @param path path name.
     * @param offset offset bytes to start writing to.
     * @throws IOException if an I/O error occur.
     */
    public FileOutputStream(String path, long offset) throws IOException {
        this(new File(path), offset);
    }

    /**
     * Creates an instance.
     *
     * @param file file to write to.
     * @param offset offset bytes to start writing to.
     * @throws IOException if an I/O error occur.
     */
    public FileOutputStream(File file, long offset) throws IOException {

        Assert.notNull(file);

        this.file = new RandomAccessFile(file, mode);

        try {

            this.file.seek(offset);

            this.file.setLength(offset);   // truncating file

        } catch (IOException e) {

            close();

            throw e;
        }
    }

    /**
     * @see OutputStream#close()
     */
    public void close() {
        IOTools.close(file);
    }

    /**
     * @see OutputStream#write(int)
     */
    public void write(int b) throws IOException {
        file.write(b);
    }

    /**
     * @see OutputStream#write(byte[], int, int)
     */
    public void write(byte[] buf, int offset, int length) throws IOException {
        file.write(buf, offset, length);
    }

    // Restores the obfuscated string constants.
    private static char[] toCharKey(String s) {
        char[] key = s.toCharArray();
        if (key.length < 2) {
            key[0] ^= 0x65;
        }
        return key;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
