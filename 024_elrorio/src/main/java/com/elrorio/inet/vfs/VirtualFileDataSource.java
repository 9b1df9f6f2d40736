package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VirtualFileDataSource implements DataSource {
    private final VirtualFile file;
    private static final String label = decodeString(decodeChars(""));

    public VirtualFileDataSource(VirtualFile file) {
        Assert.notNull(file);
        this.file = file;
    }

    public boolean writeAllowed() {
        return true;
    }

    public boolean readAllowed() {
        try {
            return file.exists();
        } catch (IOException e) {
            return false;
        }
    }

    public InputStream getInputStream() throws IOException {
        return file.openInputStream(0L);
    }

    public OutputStream getOutputStream() throws IOException {
        return file.openOutputStream(0L, false);
    }

    public String toString() {
        return label + file + '}';
    }

    private static String decodeString(char[] buf) {
        for (int i = 0, bufLength = buf.length; i < bufLength; i++) {
            // XOR each char with a key picked by its position
            int mask = 'U';
            switch (i % 5) {
                case 0:
                    mask = '[';
                    break;
                case 1:
                    mask = '1';
                    break;
                case 2:
                    mask = '\u000F';
                    break;
                case 3:
                    mask = 'b';
                    break;
            }
            buf[i] ^= mask;
        }
        return new String(buf).intern();
    }

    private static char[] decodeChars(String seq) {
        char[] chars = seq.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'U';
        }
        return chars;
    }
}
