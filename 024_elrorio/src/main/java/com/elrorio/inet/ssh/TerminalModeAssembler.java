package com.elrorio.inet.ssh;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class TerminalModeAssembler {

    protected static final int DATA_LENGTH = 5;
    private static final String assertMessage =
        decodeString(toXorChars(""));

    public abstract int getModeCode();

    public abstract Class getModeClass();

    public abstract void storeMode(TerminalMode aMode, OutputStream aStream) throws IOException;

    public abstract TerminalMode restoreMode(InputStream aStream) throws IOException;

    protected void assertIsSupported(TerminalMode aMode) {
        Assert.areEqual(aMode.getClass(), getModeClass(), assertMessage);
    }

    private static char[] toXorChars(String s) {
        char[] A = s.toCharArray();
        if (A.length < 2) {
            A[0] ^= 0xb;
        }
        return A;
    }

    private static String decodeString(char[] A) {
        for (int n = 0, l = A.length; n < l; n++) {
            int c = A[n];
            switch (n % 5) {
                case 0:
                    c ^= '\002';
                    break;
                case 1:
                    c ^= '\t';
                    break;
                case 2:
                    c ^= 'L';
                    break;
                case 3:
                    c ^= '&';
                    break;
                default:
                    c ^= 0xb;
                    break;
            }
            A[n] = (char) c;
        }
        return new String(A).intern();
    }
}
