package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

@ApplicationMarker
public class OpenIdConnectAuthenticationServiceDescriptor implements WebSsoAuthenticationServiceDescriptor {

    private String signInUrl;
    private String tokenVerificationUrl;
    private String clientId;
    private String clientSecret;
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
                    key = 37;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public OpenIdConnectAuthenticationServiceDescriptor(String signInUrl, String tokenVerificationUrl, String clientId, String clientSecret,
                                                        String accountTemplate, UsernameConversionType usernameConversionType, boolean nonSsoLoginAllowed) {
        Preconditions.check((Object) signInUrl);
        this.signInUrl = signInUrl;
        Preconditions.check((Object) tokenVerificationUrl);
        this.tokenVerificationUrl = tokenVerificationUrl;
        Preconditions.check((Object) clientId);
        this.clientId = clientId;
        Preconditions.check((Object) clientSecret);
        this.clientSecret = clientSecret;
        this.accountTemplate = accountTemplate;
        Preconditions.check(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
        this.nonSsoLoginAllowed = nonSsoLoginAllowed;
    }

    public OpenIdConnectAuthenticationServiceDescriptor() {
        this.usernameConversionType = UsernameConversionType.NONE;
    }

    public String getSignInUrl() {
        return signInUrl;
    }

    public void setSignInUrl(String signInUrl) {
        Preconditions.check((Object) signInUrl);
        this.signInUrl = signInUrl;
    }

    public String getTokenVerificationUrl() {
        return tokenVerificationUrl;
    }

    public void setTokenVerificationUrl(String tokenVerificationUrl) {
        Preconditions.check((Object) tokenVerificationUrl);
        this.tokenVerificationUrl = tokenVerificationUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        Preconditions.check((Object) clientId);
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        Preconditions.check((Object) clientSecret);
        this.clientSecret = clientSecret;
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
        return TO_STRING_PARTS[2] +
                signInUrl + '\'' +
                TO_STRING_PARTS[6] + tokenVerificationUrl + '\'' +
                TO_STRING_PARTS[4] + clientId + '\'' +
                TO_STRING_PARTS[0] +
                TO_STRING_PARTS[3] + accountTemplate + '\'' +
                TO_STRING_PARTS[1] + usernameConversionType +
                TO_STRING_PARTS[5] + nonSsoLoginAllowed +
                '}';
    }
}
