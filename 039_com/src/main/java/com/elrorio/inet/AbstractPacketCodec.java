package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;

public abstract class AbstractPacketCodec implements DataCodec<Message3> {

    protected static final int protocolVersion = 5;
    private static int[] sharedBuffer = null;
    private static final String errorPrefix;
    static {
        char[] cs = "".toCharArray();
        int i = 0;
        // each character is XOR-encoded with a position-dependent key
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 14;
                    break;
                case 4:
                    key = 57;
                    break;
                case 5:
                    key = 88;
                    break;
                default:
                    key = 18;
                    break;
            }
            cs[i] = (char) (cs[i] ^ (6 ^ key));
            i++;
        } while (i < cs.length);
        errorPrefix = new String(cs).intern();
    }

    protected void checkVersion(int inVersion) throws IOException {
        try {
            if (5 != inVersion) {
                throw new IOException(errorPrefix + inVersion);
            }
            return;
        }
        catch (IOException iOException) {
            throw AbstractPacketCodec.passThrough(iOException);
        }
    }

    public static void setSharedBuffer(int[] nArray) {
        sharedBuffer = nArray;
    }

    public static int[] getSharedBuffer() {
        return sharedBuffer;
    }

    private static IOException passThrough(IOException iOException) {
        return iOException;
    }
}
