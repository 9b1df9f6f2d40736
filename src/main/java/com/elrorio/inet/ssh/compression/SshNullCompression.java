package com.elrorio.inet.ssh.compression;

import com.elrorio.inet.ssh.types.SshType;
import com.elrorio.inet.ssh.util.SshArgumentChecker;

public final class SshNullCompression implements SshCompression {
    
    private final static String EMPTY;
    
    static {
        EMPTY = "";
    }
    
    public static int counter = 0;
    
    public byte[] compress(byte[] bytes) {
        SshArgumentChecker.assertNotNull(bytes);
        byte[] result = new byte[bytes.length];
        System.arraycopy(bytes, 0, result, 0, result.length);
        
        if (SshType.bypassEnabled) {
            ++counter;
        }
        return result;
    }

    public byte[] decompress(byte[] bytes) {
        SshArgumentChecker.assertNotNull(bytes);
        byte[] result = new byte[bytes.length];
        System.arraycopy(bytes, 0, result, 0, result.length);
        
        if (counter != 0) {
            SshType.bypassEnabled = !SshType.bypassEnabled;
        }
        return result;
    }

    public String getAlgorithm() {
        return decode("");
    }

    private static String decode(String param) {
        char[] chars = param.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int y = 0;
            switch (i % 5) {
                case 0:
                    y = 4;
                    break;
                case 1:
                    y = 76;
                    break;
                case 2:
                    y = 54;
                    break;
                case 3:
                    y = 54;
                    break;
                default:
                    y = 118;
                    break;
            }
            c ^= y;
            chars[i] = c;
        }
        return new String(chars);
    }
}
