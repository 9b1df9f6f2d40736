package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class DBAccessAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    private String url;
    private String accountTemplate;

    private static final String dbAccessAuthenticationLabel = xorToString(toXorChars(""));

    public DBAccessAuthenticationServiceDescriptor(String url, String accountTemplate) {
        setUrl(url);
        setAccountTemplate(accountTemplate);
    }

    public DBAccessAuthenticationServiceDescriptor() {
    }

    public String getUrl() {
        return (url != null ? url : "");
    }

    public void setUrl(String url) {
        Assert.isValidString(url);
        this.url = url;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    @Override
    public String toString() {
        return dbAccessAuthenticationLabel;
    }

    public void setAccountsDirectory(String accountsDirectory) {}

    private static char[] toXorChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 10;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String xorToString(char[] chars) {
        int charsLength = chars.length;
        for (int i = 0; i < charsLength; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 34;
                    break;
                case 1:
                    chars[i] ^= 30;
                    break;
                case 2:
                    chars[i] ^= 29;
                    break;
                case 3:
                    chars[i] ^= 104;
                    break;
                default:
                    chars[i] ^= 10;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
