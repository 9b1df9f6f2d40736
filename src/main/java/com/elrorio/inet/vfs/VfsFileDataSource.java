package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * DataSource for a {@link VfsFile}.
 */
public class VfsFileDataSource implements DataSource {
    private final VfsFile file;
    private static final String TO_STRING_PREFIX = decode("");

    /**
     * Creates VfsFileDataSource on specified VfsFile.
     * @param file VfsFile to read from and write to
     */
    public VfsFileDataSource(VfsFile file) {
        Assert.notNull(file);
        this.file = file;
    }

    /**
     * Returns true
     * @return true
     */
    @Override
    public boolean writeAllowed() {
        return true;
    }

    /**
     * Returns true if read access to the file is granted.
     * @return true if read access to the file is granted
     */
    @Override
    public boolean readAllowed() {
        return VfsAccessChecker.hasAccess(file, false);
    }

    /**
     * Open an InputStream to read from the file.
     * @return an InputStream to read from the file
     * @throws IOException if an I/O error occurs
     */
    @Override
    public InputStream getInputStream() throws IOException {
        return file.getInputStream(0L);
    }

    /**
     * Open an OutputStream to write to the file. 
     * @return an OutputStream to write to the file
     * @throws IOException if an I/O error occurs
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        return file.getOutputStream(0L);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return TO_STRING_PREFIX + file + '}';
    }

    /**
     * Restores a string literal masked with a repeating five-value XOR key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 7;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
