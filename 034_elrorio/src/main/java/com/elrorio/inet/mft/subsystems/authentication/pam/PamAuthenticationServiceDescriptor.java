package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;

public class PamAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    private boolean debugEnabled;
    private String accountTemplate;
    public static int instanceCount = 0;
    private static final String displayName = decodeString(xorChars(""));

    public PamAuthenticationServiceDescriptor(boolean debugEnabled, String accountTemplate) {
        setDebugEnabled(debugEnabled);
        setAccountTemplate(accountTemplate);
    }

    public PamAuthenticationServiceDescriptor() {
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    public String toString() {
        return displayName;
    }

    // Decodes the XOR-obfuscated string constants.
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= '\\';
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            switch(i % 5) {
                case 0:
                    result[i] = (char)(result[i] ^ 71);
                    break;
                case 1:
                    result[i] = (char)(result[i] ^ 82);
                    break;
                case 2:
                    result[i] = (char)(result[i] ^ 80);
                    break;
                case 3:
                    result[i] = (char)(result[i] ^ 53);
                    break;
                default:
                    result[i] = (char)(result[i] ^ 92);
            }
        }

        return (new String(result)).intern();
    }
}
