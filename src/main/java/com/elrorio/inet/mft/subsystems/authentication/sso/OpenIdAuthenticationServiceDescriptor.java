package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class OpenIdAuthenticationServiceDescriptor extends WebSsoAuthenticationServiceDescriptor {

    private String signInUrl;
    private String signOutUrl;
    private String accountTemplate;
    private UsernameConversionType usernameConversionType;
    private boolean nonSsoLoginAllowed;
    private static final String[] STRINGS;

    // Decodes the string table used by toString().
    static {
        String[] decoded = new String[5];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '2';
        int position = -1;
        outer:
        while (true) {
            int key = 105;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] buffer = chunk.toCharArray();
                int limit = buffer.length;
                int charIndex = 0;
                int chunkKey = key;
                int checkLimit;
                if (limit <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        if (limit <= charIndex) {
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0019';
                                    position = -1;
                                    break;
                            }
                            key = 49;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char current = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 33;
                                break;
                            case 1:
                                salt = 108;
                                break;
                            case 2:
                                salt = 83;
                                break;
                            case 3:
                                salt = 39;
                                break;
                            case 4:
                                salt = 112;
                                break;
                            case 5:
                                salt = 108;
                                break;
                            default:
                                salt = 77;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (xorKey ^ salt));
                        charIndex++;
                        if (chunkKey != 0) {
                            checkLimit = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }

    public OpenIdAuthenticationServiceDescriptor(String signInUrl, String signOutUrl, String accountTemplate,
                                                 UsernameConversionType usernameConversionType, boolean nonSsoLoginAllowed) {
        Parameters.assertNotNull(signInUrl);
        this.signInUrl = signInUrl;
        Parameters.assertNotNull(signOutUrl);
        this.signOutUrl = signOutUrl;
        this.accountTemplate = accountTemplate;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
        this.nonSsoLoginAllowed = nonSsoLoginAllowed;
    }

    public OpenIdAuthenticationServiceDescriptor(OpenIdAuthenticationServiceDescriptor descriptor) {
        this(descriptor.signInUrl, descriptor.signOutUrl, descriptor.accountTemplate, descriptor.usernameConversionType,
                descriptor.nonSsoLoginAllowed);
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
        String[] strings = OpenIdAuthenticationServiceDescriptor.STRINGS;
        return builder.append(strings[0]).append(signInUrl).append('\'').append(strings[1]).append(signOutUrl).append('\'')
                .append(strings[4]).append(accountTemplate).append('\'').append(strings[3]).append(usernameConversionType)
                .append(strings[2]).append(nonSsoLoginAllowed).append('}').toString();
    }
}
