package com.elrorio.inet.ssh;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stores a terminal mode to an OutputStream or restores one from an InputStream.
 * Assemblers provide a mode code and a reference to the TerminalMode class handled by the assembler.
 */
public abstract class TerminalModeAssembler {

    protected static final int DATA_LENGTH = 5;

    private static final String ERROR_MESSAGE = decode(prepare(""));

    public abstract int getModeCode();

    public abstract Class getModeClass();

    public abstract void storeMode(TerminalMode mode, OutputStream os) throws IOException;

    public abstract TerminalMode restoreMode(InputStream is) throws IOException;

    protected void assertIsSupported(TerminalMode mode) {
        Assert.areEqual(mode.getClass(), getModeClass(), ERROR_MESSAGE);
    }

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x15;
        }
        return cs;
    }

    // Restores a string constant kept in encoded form.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 21;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
