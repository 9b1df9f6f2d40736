package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;

public abstract class CodecBase implements DataCodec<Message3> {

    protected static final int expectedTag = 5;
    private static boolean compatFlag;

    public static void setCompatFlag(boolean aFlag) {
        compatFlag = aFlag;
    }

    public static boolean getCompatFlag() {
        return compatFlag;
    }

    public static boolean isCompatDisabled() {
        return !getCompatFlag();
    }

    static {
        setCompatFlag(true);
        // decodes the obfuscated message text
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 24;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (46 ^ mask));
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }

    protected void checkTag(int aTag) throws IOException {
        if (aTag != expectedTag) {
            throw passThrough(new IOException(errorPrefix + aTag));
        }
    }

    private final static String errorPrefix;

    private static IOException passThrough(IOException e) {
        return e;
    }

    public CodecBase() {
        super();
    }

}
