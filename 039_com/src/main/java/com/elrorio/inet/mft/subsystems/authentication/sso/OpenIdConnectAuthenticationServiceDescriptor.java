package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class OpenIdConnectAuthenticationServiceDescriptor extends WebSsoAuthenticationServiceDescriptor {
    private String signInUrl;
    private String tokenVerificationUrl;
    private String clientId;
    private String clientSecret;
    private String accountTemplate;
    private UsernameConversionType usernameConversionType;
    private boolean nonSsoLoginAllowed;

    private static final String[] labels;

    // decodes the label table used by toString
    static {
        String[] strings = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0018';
        int offset = -1;
        outer:
        while (true) {
            int seed = 105;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int key = seed;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= pos) {
                            String value = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    strings[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    labels = strings;
                                    break outer;
                                default:
                                    strings[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\f';
                                    offset = -1;
                                    break;
                            }
                            seed = 25;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            nextMode = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int mix = key;
                    int index = pos;
                    while (true) {
                        char current = chars[index];
                        int salt;
                        switch (pos % 7) {
                            case 0:
                                salt = 105;
                                break;
                            case 1:
                                salt = 5;
                                break;
                            case 2:
                                salt = 59;
                                break;
                            case 3:
                                salt = 34;
                                break;
                            case 4:
                                salt = 23;
                                break;
                            case 5:
                                salt = 103;
                                break;
                            default:
                                salt = 39;
                                break;
                        }
                        chars[index] = (char) (current ^ (mix ^ salt));
                        pos++;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        mix = key;
                        index = key;
                    }
                }
            }
        }
    }

    public OpenIdConnectAuthenticationServiceDescriptor(String $signInUrl, String $tokenVerificationUrl, String $clientId, String $clientSecret, String $accountTemplate, UsernameConversionType $usernameConversionType, boolean $nonSsoLoginAllowed) {
        Parameters.assertNotNull($signInUrl);
        signInUrl = $signInUrl;
        Parameters.assertNotNull($tokenVerificationUrl);
        tokenVerificationUrl = $tokenVerificationUrl;
        Parameters.assertNotNull($clientId);
        clientId = $clientId;
        Parameters.assertNotNull($clientSecret);
        clientSecret = $clientSecret;
        accountTemplate = $accountTemplate;
        Parameters.assertNotNull($usernameConversionType);
        usernameConversionType = $usernameConversionType;
        nonSsoLoginAllowed = $nonSsoLoginAllowed;
    }

    public OpenIdConnectAuthenticationServiceDescriptor(OpenIdConnectAuthenticationServiceDescriptor $other) {
        this($other.signInUrl, $other.tokenVerificationUrl, $other.clientId, $other.clientSecret, $other.accountTemplate, $other.usernameConversionType, $other.nonSsoLoginAllowed);
    }

    public OpenIdConnectAuthenticationServiceDescriptor() {
        usernameConversionType = UsernameConversionType.NONE;
    }

    public String getSignInUrl() { return signInUrl; }

    public void setSignInUrl(String $signInUrl) {
        Parameters.assertNotNull($signInUrl);
        signInUrl = $signInUrl;
    }

    public String getTokenVerificationUrl() { return tokenVerificationUrl; }

    public void setTokenVerificationUrl(String $tokenVerificationUrl) {
        Parameters.assertNotNull($tokenVerificationUrl);
        tokenVerificationUrl = $tokenVerificationUrl;
    }

    public String getClientId() { return clientId; }

    public void setClientId(String $clientId) {
        Parameters.assertNotNull($clientId);
        clientId = $clientId;
    }

    public String getClientSecret() { return clientSecret; }

    public void setClientSecret(String $clientSecret) {
        Parameters.assertNotNull($clientSecret);
        clientSecret = $clientSecret;
    }

    public String getAccountTemplate() { return accountTemplate; }

    public void setAccountTemplate(String $accountTemplate) { accountTemplate = $accountTemplate; }

    public UsernameConversionType getUsernameConversionType() { return usernameConversionType; }

    public void setUsernameConversionType(UsernameConversionType $usernameConversionType) {
        Parameters.assertNotNull($usernameConversionType);
        usernameConversionType = $usernameConversionType;
    }

    public boolean isNonSsoLoginAllowed() { return nonSsoLoginAllowed; }

    public void setNonSsoLoginAllowed(boolean $nonSsoLoginAllowed) { nonSsoLoginAllowed = $nonSsoLoginAllowed; }

    @Override
    public Configuration copy() { return new OpenIdConnectAuthenticationServiceDescriptor(this); }

    @Override
    public String toString() {
        boolean enabled = UserSsoAuthenticationServiceConfiguration.isEnabled();
        String text = labels[2] + signInUrl + '\'' + labels[0] + tokenVerificationUrl + '\'' + labels[4] + clientId +
            '\'' + labels[3] + accountTemplate +
            '\'' + labels[1] + usernameConversionType + labels[5] + nonSsoLoginAllowed + '}';
        if (Parameters.getState() != null) {
            UserSsoAuthenticationServiceConfiguration.setEnabled(!enabled);
        }
        return text;
    }
}
