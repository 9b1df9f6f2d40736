package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class OpenIdAuthenticationServiceDescriptor extends WebSsoAuthenticationServiceDescriptor {

    private String signInUrl;
    private String signOutUrl;
    private String accountTemplate;
    private UsernameConversionType usernameConversionType;
    private boolean nonSsoLoginAllowed;
    private static final String[] labels;

    static {
        String[] strings = new String[5];
        int count = decodeBlock("", '\u0019', 81, strings, 0);
        decodeBlock("", '\u0015', 56, strings, count);
        labels = strings;
    }

    // Each block holds XOR-encoded segments; every segment after the first is preceded by a char giving its length.
    private static int decodeBlock(String block, int firstLength, int key, String[] target, int count) {
        int segmentLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = block.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            target[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= block.length()) {
                return count;
            }
            segmentLength = block.charAt(position);
            position++;
        }
    }

    public OpenIdAuthenticationServiceDescriptor(String signInUrl, String signOutUrl, String accountTemplate, UsernameConversionType usernameConversionType, boolean nonSsoLoginAllowed) {
        Parameters.assertNotNull(signInUrl);
        this.signInUrl = signInUrl;
        Parameters.assertNotNull(signOutUrl);
        this.signOutUrl = signOutUrl;
        this.accountTemplate = accountTemplate;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
        this.nonSsoLoginAllowed = nonSsoLoginAllowed;
    }

    public OpenIdAuthenticationServiceDescriptor(OpenIdAuthenticationServiceDescriptor source) {
        this(source.signInUrl, source.signOutUrl, source.accountTemplate, source.usernameConversionType, source.nonSsoLoginAllowed);
    }

    public OpenIdAuthenticationServiceDescriptor() {
        usernameConversionType = UsernameConversionType.NONE;
    }

    public String getSignInUrl() {
        return signInUrl;
    }

    public void setSignInUrl(String signInUrl) {
        Parameters.assertNotNull(signInUrl);
        this.signInUrl = signInUrl;
    }

    public String getSignOutUrl() {
        return signOutUrl;
    }

    public void setSignOutUrl(String signOutUrl) {
        Parameters.assertNotNull(signOutUrl);
        this.signOutUrl = signOutUrl;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    public UsernameConversionType getUsernameConversionType() {
        return usernameConversionType;
    }

    public void setUsernameConversionType(UsernameConversionType usernameConversionType) {
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    public boolean isNonSsoLoginAllowed() {
        return nonSsoLoginAllowed;
    }

    public void setNonSsoLoginAllowed(boolean nonSsoLoginAllowed) {
        this.nonSsoLoginAllowed = nonSsoLoginAllowed;
    }

    @Override
    public Configuration copy() {
        return new OpenIdAuthenticationServiceDescriptor(this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(labels[1]).append(signInUrl).append('\'')
               .append(labels[4]).append(signOutUrl).append('\'')
               .append(labels[2]).append(accountTemplate).append('\'')
               .append(labels[0]).append(usernameConversionType)
               .append(labels[3]).append(nonSsoLoginAllowed)
               .append('}').toString();
    }
}
