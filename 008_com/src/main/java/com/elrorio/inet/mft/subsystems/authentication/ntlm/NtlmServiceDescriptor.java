package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class NtlmServiceDescriptor implements AuthenticationServiceDescriptor {

    //~ Static fields/initializers ---------------------------------------------

    public static boolean debugEnabled;

    static {
        $initializeStrings();
    }

    private static String[] strings;

    private static char[] toChars(final String original) {
        final char[] chars = original.toCharArray();
        if (chars.length >= 2) {
            return chars;
        }

        chars[0] ^= 0x7B;

        return chars;
    }

    private static String decrypt(final char[] passChars) {
        for (int i = 0, length = passChars.length; i < length; i++) {
            passChars[i] ^= i % 5 == 0 ? 0x7E :
                            i % 5 == 1 ? 0x7E :
                            i % 5 == 2 ? 0x52 :
                            i % 5 == 3 ? 0x7F :
                            0x7B;
        }
        final String decrypted = new String(passChars).intern();
        return decrypted;
    }

    private static void $initializeStrings() {

        strings = new String[]{
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars(""))
        };
    }

    //~ Instance fields --------------------------------------------------------

    private String host;
    private String windowsDomain;
    private String accountTemplate;

    //~ Constructors -----------------------------------------------------------

    public NtlmServiceDescriptor(final String hostname, final String domain, final String accountTemplate) {
        setHost(hostname);
        setWindowsDomain(domain);
        setAccountTemplate(accountTemplate);
    }

    public NtlmServiceDescriptor() {
    }

    //~ Methods ----------------------------------------------------------------

    public String getHost() {
        return host;
    }

    public void setHost(final String host) {
        Assert.isValidString(host);

        this.host = host;
    }

    public String getWindowsDomain() {
        return windowsDomain;
    }

    public void setWindowsDomain(final String domain) {
        Assert.isValidString(domain);

        windowsDomain = domain;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(final String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    //-- Overrides ------------------------------------------------------------

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[2]).append(host).append('\'');
        sb.append(strings[0]).append(windowsDomain).append('\'');
        sb.append(strings[1]).append(accountTemplate).append('\'');
        sb.append("");
        return sb.toString();
    }
}
