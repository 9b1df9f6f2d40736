package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class PamAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    private boolean debugEnabled;
    private String accountTemplate;
    private static final String encodedName = decodeString(toXorChars(""));
    public static int sharedFlag;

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
        return encodedName;
    }

    private static char[] toXorChars(String str){
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '0';
        return chars;
    }

    private static String decodeString(char[] chars){
        int len = chars.length;
        for (int i = 0; len > i; i++){
            chars[i] = (char) (chars[i] ^ (i % 5  == 0 ? '*' : (i % 5 == 1 ? '\n' : (i % 5 ==2 ? '%': (i % 5 == 3 ? '5' : '0')))));
        }
        return new String(chars).intern();
    }
}
