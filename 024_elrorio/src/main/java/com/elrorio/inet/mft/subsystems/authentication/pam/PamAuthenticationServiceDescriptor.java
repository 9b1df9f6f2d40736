package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class PamAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    private boolean debugEnabled;
    private String accountTemplate;
    public static int switchFlag;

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

    @Override
    public String toString() {
        return displayName;
    }

    private static final String displayName = decode(xorChars(""));

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int count = chars.length;
        for (int i = 0; count > i; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 0x7b;
                    continue;
                }
                case 1: {
                    chars[i] ^= 0x63;
                    continue;
                }
                case 2: {
                    chars[i] ^= 0x12;
                    continue;
                }
                case 3: {
                    chars[i] ^= 0x3a;
                    continue;
                }
                default: {
                    chars[i] ^= 0xf;
                }
            }
        }
        return new String(chars).intern();
    }

}
