package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.util.Assert;

/**
 * NTLM service descriptor.
 */
public class NtlmServiceDescriptor implements AuthenticationServiceDescriptor {

    private String host;
    private String windowsDomain;
    private String accountTemplate;
    public static int counter;
    private static final String encodedStrings[] = {
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor(""))};

    /**
     * Creates NTLM service descriptor.
     *
     * @param host
     * @param windowsDomain
     * @param accountTemplate
     */
    public NtlmServiceDescriptor(String host, String windowsDomain, String accountTemplate) {
        setHost(host);
        setWindowsDomain(windowsDomain);
        setAccountTemplate(accountTemplate);
    }

    public NtlmServiceDescriptor() {
    }

    public String getHost(){
        return host;
    }

    public void setHost(String host){
        Assert.isValidString(host);
        this.host = host;
    }

    public String getWindowsDomain(){
        return windowsDomain;
    }

    public void setWindowsDomain(String windowsDomain){
        Assert.isValidString(windowsDomain);
        this.windowsDomain = windowsDomain;
    }

    public String getAccountTemplate(){
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate){
        this.accountTemplate = accountTemplate;
    }

    @Override
    public String toString(){
        return (new StringBuilder()).append(encodedStrings[0]).append(host).append('\'').append(encodedStrings[2]).append(windowsDomain).append('\'').append(encodedStrings[1]).append(accountTemplate).append('\'').append("").toString();
    }

    private static char[] toCharArrayXor(String str) {
        char aChar[];
        aChar = str.toCharArray();
        if (aChar.length < 2)
            aChar[0] ^= 0xc;
        return aChar;
    }

    private static String xorDecode(char aChar[]) {
        for (int x = 0; x < aChar.length; x++)
            aChar[x] ^= (char)(x % 5 == 0 ? 'j' : x % 5 != 1 ? x % 5 != 2 ? x % 5 != 3 ? '\f' : '\034' : '\177' : '0');

        return (new String(aChar)).intern();
    }
}
