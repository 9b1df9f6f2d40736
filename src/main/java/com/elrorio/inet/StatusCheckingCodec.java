package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;

public abstract class StatusCheckingCodec implements DataCodec<Message4> {

    protected static final int STATUS_OK = 1;

    protected void checkStatus(int status) throws IOException {
        if (status != STATUS_OK) {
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
                    key = 94;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 19;
                    break;
                case 4:
                    key = 71;
                    break;
                case 5:
                    key = 96;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (116 ^ key));
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }
}
