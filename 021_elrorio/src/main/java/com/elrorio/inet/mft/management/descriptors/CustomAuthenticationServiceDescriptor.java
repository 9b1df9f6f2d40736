package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class CustomAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    private String authenticationClassName;
    private String accountTemplate;

    private static final String customAuthenticationLabel = xorToString(toXorChars(""));

    public CustomAuthenticationServiceDescriptor(String authenticationClassName, String accountTemplate) {
        setAuthenticationClassName(authenticationClassName);
        setAccountTemplate(accountTemplate);
    }

    public CustomAuthenticationServiceDescriptor() {
    }

    public String getAuthenticationClassName() {
        return (authenticationClassName != null ? authenticationClassName : "");
    }

    public void setAuthenticationClassName(String authenticationClassName) {
        Assert.isValidString(authenticationClassName);
        this.authenticationClassName = authenticationClassName;
    }

    public Object getAuthentication() throws Exception {
        return Class.forName(authenticationClassName).newInstance();
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    @Override
    public String toString() {
        return customAuthenticationLabel;
    }

    public void setAccountsDirectory(String accountsDirectory) {}

    private static char[] toXorChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 40;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String xorToString(char[] chars) {
        int charsLength = chars.length;
        for (int i = 0; i < charsLength; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 38;
                    break;
                case 1:
                    chars[i] ^= 13;
                    break;
                case 2:
                    chars[i] ^= 111;
                    break;
                case 3:
                    chars[i] ^= 120;
                    break;
                default:
                    chars[i] ^= 40;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
