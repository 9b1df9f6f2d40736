package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;

public class PamAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    private boolean debugEnabled;
    private String accountTemplate;
    public static boolean initFlag;

    private final static String displayName = xorToString(toXorChars(""));

    public PamAuthenticationServiceDescriptor(final boolean debugEnabled, final String accountTemplate) {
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

    public void setAccountTemplate(final String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    public String toString() {
        return displayName;
    }

    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 40;
        }
        return chars;
    }

    private static String xorToString(final char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            int ch = 40;
            switch (i % 5) {
                case 0:
                    ch = 108;
                    break;
                case 1:
                    ch = 101;
                    break;
                case 2:
                    ch = 33;
                    break;
                case 3:
                    ch = 80;
                    break;
            }
            chars[i] ^= ch;
        }

        return new String(chars).intern();
    }
}
