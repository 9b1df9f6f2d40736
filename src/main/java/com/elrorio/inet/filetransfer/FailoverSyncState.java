package com.elrorio.inet.filetransfer;

import com.elrorio.util.ExceptionTools;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class FailoverSyncState {

    private boolean completed;
    private String error;

    public FailoverSyncState(boolean completed, String error) {
        this.completed = completed;
        this.error = error;
    }

    public FailoverSyncState(boolean completed, Throwable error) {
        this(completed, error != null ? ExceptionTools.stackTrace(error) : null);
    }

    public FailoverSyncState() {
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public @Override String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[0]).append(completed);
        sb.append(strings[1]).append(error).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static final String[] strings = new String[]{
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

    private static char[] toKeyChars(String chars) {
        char[] key = chars.toCharArray();
        if (key.length < 2) {
            key[0] ^= 0x001B;
        }

        return key;
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(char[] data) {
        for (int i = 0, l = data.length; i < l; i++) {

            int key;
            switch (i % 5) {
                case 0:
                    key = 0x0044;
                    break;
                case 1:
                    key = 0x002D;
                    break;
                case 2:
                    key = 0x0070;
                    break;
                case 3:
                    key = 0x0005;
                    break;
                default:
                    key = 0x001B;
                    break;
            }

            data[i] = (char) (data[i] ^ key);
        }

        return new String(data).intern();
    }
}
