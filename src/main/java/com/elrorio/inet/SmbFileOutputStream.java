package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbRandomAccessFile;

/**
 * Representation of SMB File OutputStream.
 */
public class SmbFileOutputStream extends OutputStream {

    private static final String mode;

    // Decodes the access mode passed to SmbRandomAccessFile.
    static {
        mode = decode("".toCharArray(), 39);
    }

    /**
     * Open specified output stream for {@link SmbFile}.
     *
     * @param file     SMB file to write to.
     * @param position position to start writing at.
     * @throws Exception in case of any error.
     */
    public static SmbFileOutputStream open(SmbFile file, long position) throws Exception {
        SmbRandomAccessFile randomAccessFile = new SmbRandomAccessFile(file, mode);
        try {
            randomAccessFile.seek(position);
            return new SmbFileOutputStream(randomAccessFile);
        } catch (Exception e) {
            randomAccessFile.close();
            throw e;
        }
    }

    private final SmbRandomAccessFile randomAccessFile;

    public SmbFileOutputStream(SmbRandomAccessFile randomAccessFile) {
        Parameters.assertNotNull(randomAccessFile);
        this.randomAccessFile = randomAccessFile;
    }

    @Override
    public void write(int b) throws IOException {
        randomAccessFile.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        randomAccessFile.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        randomAccessFile.close();
    }

    private static String decode(char[] chars, int key) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 88;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 27;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        } while (++index < chars.length);
        return new String(chars).intern();
    }
}
