package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

@ApplicationMarker
public class OpenIdAuthenticationServiceDescriptor implements WebSsoAuthenticationServiceDescriptor {

    private String signInUrl;
    private String signOutUrl;
    private String accountTemplate;
    private UsernameConversionType usernameConversionType;
    private boolean nonSsoLoginAllowed;

    // Text fragments used by toString, decoded when the class is loaded.
    private static final String[] TO_STRING_PARTS = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public OpenIdAuthenticationServiceDescriptor(String signInUrl, String signOutUrl, String accountTemplate,
                                                 UsernameConversionType usernameConversionType, boolean nonSsoLoginAllowed) {
        Preconditions.check((Object) signInUrl);
        this.signInUrl = signInUrl;
        Preconditions.check((Object) signOutUrl);
        this.signOutUrl = signOutUrl;
        this.accountTemplate = accountTemplate;
        Preconditions.check(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
        this.nonSsoLoginAllowed = nonSsoLoginAllowed;
    }

    public OpenIdAuthenticationServiceDescriptor() {
        this.usernameConversionType = UsernameConversionType.NONE;
    }

    public String getSignInUrl() {
        return signInUrl;
    }

    public void setSignInUrl(String signInUrl) {
        Preconditions.check((Object) signInUrl);
        this.signInUrl = signInUrl;
    }

    public String getSignOutUrl() {
        return signOutUrl;
    }

    public void setSignOutUrl(String signOutUrl) {
        Preconditions.check((Object) signOutUrl);
        this.signOutUrl = signOutUrl;
    }

    @Override
    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    @Override
    public UsernameConversionType getUsernameConversionType() {
        return usernameConversionType;
    }

    public void setUsernameConversionType(UsernameConversionType usernameConversionType) {
        Preconditions.check(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    @Override
    public boolean isNonSsoLoginAllowed() {
        return nonSsoLoginAllowed;
    }

    public void setNonSsoLoginAllowed(boolean nonSsoLoginAllowed) {
        this.nonSsoLoginAllowed = nonSsoLoginAllowed;
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[1] +
                signInUrl + '\'' +
                TO_STRING_PARTS[0] + signOutUrl + '\'' +
                TO_STRING_PARTS[4] + accountTemplate + '\'' +
                TO_STRING_PARTS[3] + usernameConversionType +
                TO_STRING_PARTS[2] + nonSsoLoginAllowed +
                '}';
    }
}
