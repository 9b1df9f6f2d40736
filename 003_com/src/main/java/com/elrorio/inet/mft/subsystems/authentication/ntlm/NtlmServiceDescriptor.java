package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.util.Assert;

public class NtlmServiceDescriptor implements AuthenticationServiceDescriptor {

    public NtlmServiceDescriptor(String host, String windowsDomain, String accountTemplate) {
        setHost(host);
        setWindowsDomain(windowsDomain);
        setAccountTemplate(accountTemplate);
    }

    public NtlmServiceDescriptor() {
        // no op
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
        return strings[0] + host + '\'' +
                strings[1] + windowsDomain + '\'' +
                strings[2] + accountTemplate + '\'' +
                "";
    }

    private static String decode(char[] chars) {
        for (int i=0, length=chars.length; i<length; i++) {
            chars[i] ^= (i % 5 == 0 ? '5' : i % 5 == 1 ? 'V' : i % 5 == 2 ? '{' : i % 5 == 3 ? '?' : 'S');
        }
        return new String(chars).intern();
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'S';
        }
        return chars;
    }

    private String host;
    private String windowsDomain;
    private String accountTemplate;
    public static boolean toggleFlag;
    private static final String[] strings = new String[3];

    static {
        strings[0] = decode(xorChars(""));
        strings[1] = decode(xorChars(""));
        strings[2] = decode(xorChars(""));
    }
}
