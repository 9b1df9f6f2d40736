package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;

public abstract class ExpectedStatusCodec implements DataCodec<Message4> {

    protected static final int EXPECTED_STATUS = 5;

    protected void checkStatus(int status) throws IOException {
        if (status != EXPECTED_STATUS) {
            throw new IOException(errorPrefix + status);
        }
    }

    private static final String errorPrefix;

    // de-obfuscates the string constant
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 62;
                    break;
                case 4:
                    key = 100;
                    break;
                case 5:
                    key = 41;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (38 ^ key));
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }

    public static void setTable(int[] table) {
        ExpectedStatusCodec.table = table;
    }

    public static int[] getTable() {
        return table;
    }

    private static int[] table = null;
}
