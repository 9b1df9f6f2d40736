package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

@ApplicationMarker
public class SamlAuthenticationServiceDescriptor implements WebSsoAuthenticationServiceDescriptor {

    private String signInUrl;
    private String signOutUrl;
    private String changePasswordUrl;
    private String verificationHostKey;
    private String accountTemplate;
    private UsernameConversionType usernameConversionType;
    private boolean nonSsoLoginAllowed;

    // Text fragments used by toString, decoded when the class is loaded.
    private static final String[] TO_STRING_PARTS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public SamlAuthenticationServiceDescriptor(String signInUrl, String signOutUrl, String changePasswordUrl,
                                               String verificationHostKey, String accountTemplate,
                                               UsernameConversionType usernameConversionType, boolean nonSsoLoginAllowed) {
        Preconditions.check((Object) signInUrl);
        this.signInUrl = signInUrl;
        Preconditions.check((Object) signOutUrl);
        this.signOutUrl = signOutUrl;
        this.changePasswordUrl = changePasswordUrl;
        Preconditions.check((Object) verificationHostKey);
        this.verificationHostKey = verificationHostKey;
        this.accountTemplate = accountTemplate;
        Preconditions.check(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
        this.nonSsoLoginAllowed = nonSsoLoginAllowed;
    }

    public SamlAuthenticationServiceDescriptor() {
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

    public String getChangePasswordUrl() {
        return changePasswordUrl;
    }

    public void setChangePasswordUrl(String changePasswordUrl) {
        Preconditions.check((Object) changePasswordUrl);
        this.changePasswordUrl = changePasswordUrl;
    }

    public String getVerificationHostKey() {
        return verificationHostKey;
    }

    public void setVerificationHostKey(String verificationHostKey) {
        Preconditions.check((Object) verificationHostKey);
        this.verificationHostKey = verificationHostKey;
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
        return TO_STRING_PARTS[5] +
                signInUrl + '\'' +
                TO_STRING_PARTS[0] + signOutUrl + '\'' +
                TO_STRING_PARTS[2] + changePasswordUrl + '\'' +
                TO_STRING_PARTS[6] + verificationHostKey + '\'' +
                TO_STRING_PARTS[1] + accountTemplate + '\'' +
                TO_STRING_PARTS[4] + usernameConversionType +
                TO_STRING_PARTS[3] + nonSsoLoginAllowed +
                '}';
    }
}
