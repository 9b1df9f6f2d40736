package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.util.Assert;

public class NtlmServiceDescriptor implements AuthenticationServiceDescriptor {
    private String host;
    private String windowsDomain;
    private String accountTemplate;
    
    private static final String[] texts;
    
    public NtlmServiceDescriptor(String host, String windowsDomain, String accountTemplate) {
        setHost(host);
        setWindowsDomain(windowsDomain);
        setAccountTemplate(accountTemplate);
    }

    public NtlmServiceDescriptor() {
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.isValidString(host);
        this.host = host;
    }

    public String getWindowsDomain() {
        return windowsDomain;
    }

    public void setWindowsDomain(String windowsDomain) {
        Assert.isValidString(windowsDomain);
        this.windowsDomain = windowsDomain;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    @Override
    public String toString() {

        String result = texts[2] + host + '\'' + texts[1] + windowsDomain + '\'' + texts[0] + accountTemplate + '\'' + "";

        return result;
    }

    static {
        String[] ss;

        ss = new String[]{decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars(""))};

        texts = ss;
    }

    public static int guardFlag;

    private static  char[] toKeyChars(
                String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x7b;
        return chars;
    }

    private static  String decodeString(
                char[] cips) {
        char[] chars = cips; int len = len = chars.length; int d = 0;
        while (len > d) {
            char ch = chars[d];
            int k;
            switch (d++ % 5) {
            case 0:
                k = 36;
                break;
            case 1:
                k = 51;
                break;
            case 2:
                k = 77;
                break;
            case 3:
                k = 16;
                break;
            default:
                k = 123;
            }

            chars[d - 1] = (char)(ch ^ k);
        }

        return new String(chars).intern();
    }
}
