package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class AccountStatus {

    private final String accountName;

    private final boolean online;

    public AccountStatus(String accountName, boolean online) {
        Assert.notNull(accountName);
        this.accountName = accountName;
        this.online = online;
    }

    public String getAccountName() {
        return accountName;
    }

    public boolean isOnline() {
        return online;
    }

    public String toString() {
        return decodedLabels[0] + accountName + '\'' +
                decodedLabels[1] + online +
                '}';
    }

    private static final String[] decodedLabels = new String[]{
            decodeChars(toCharArrayForDecoding("")),
            decodeChars(toCharArrayForDecoding(""))};

    private static char[] toCharArrayForDecoding(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x61;
        return chars;
    }

    // XORs each character with a key repeating every five positions
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
