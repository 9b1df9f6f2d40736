package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class SamlAuthenticationServiceDescriptor extends WebSsoAuthenticationServiceDescriptor {
    private String signInUrl;
    private String signOutUrl;
    private NameIdFormatType nameIdFormatType;
    private String changePasswordUrl;
    private KeyProvider decryptionKeyProvider;
    private String verificationHostKey;
    private String accountTemplate;
    private UsernameConversionType usernameConversionType;
    private boolean nonSsoLoginAllowed;

    private static final String[] labels;

    // decodes the label table used by toString
    static {
        String[] strings = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u000e';
        int offset = -1;
        outer:
        while (true) {
            int seed = 18;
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
                                    chunkLength = '\u0015';
                                    offset = -1;
                                    break;
                            }
                            seed = 34;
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
                                salt = 93;
                                break;
                            case 1:
                                salt = 120;
                                break;
                            case 2:
                                salt = 28;
                                break;
                            case 3:
                                salt = 23;
                                break;
                            case 4:
                                salt = 1;
                                break;
                            case 5:
                                salt = 72;
                                break;
                            default:
                                salt = 85;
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

    public SamlAuthenticationServiceDescriptor(String $signInUrl, String $signOutUrl, NameIdFormatType $nameIdFormatType, String $changePasswordUrl, KeyProvider $decryptionKeyProvider, String $verificationHostKey, String $accountTemplate, UsernameConversionType $usernameConversionType, boolean $nonSsoLoginAllowed) {
        Parameters.assertNotNull($signInUrl);
        signInUrl = $signInUrl;
        Parameters.assertNotNull($signOutUrl);
        signOutUrl = $signOutUrl;
        Parameters.assertNotNull($nameIdFormatType);
        nameIdFormatType = $nameIdFormatType;
        changePasswordUrl = $changePasswordUrl;
        decryptionKeyProvider = $decryptionKeyProvider;
        Parameters.assertNotNull($verificationHostKey);
        verificationHostKey = $verificationHostKey;
        accountTemplate = $accountTemplate;
        Parameters.assertNotNull($usernameConversionType);
        usernameConversionType = $usernameConversionType;
        nonSsoLoginAllowed = $nonSsoLoginAllowed;
    }
    public SamlAuthenticationServiceDescriptor(SamlAuthenticationServiceDescriptor other) {
        this(other.signInUrl, other.signOutUrl, other.nameIdFormatType, other.changePasswordUrl, other.decryptionKeyProvider, other.verificationHostKey, other.accountTemplate, other.usernameConversionType, other.nonSsoLoginAllowed);
    }
    public SamlAuthenticationServiceDescriptor() {
        nameIdFormatType = NameIdFormatType.UNSPECIFIED;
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

    public NameIdFormatType getNameIdFormatType() {
        return nameIdFormatType;
    }

    public void setNameIdFormatType(NameIdFormatType nameIdFormatType) {
        Parameters.assertNotNull(nameIdFormatType);
        this.nameIdFormatType = nameIdFormatType;
    }

    public String getChangePasswordUrl() {
        return changePasswordUrl;
    }

    public void setChangePasswordUrl(String changePasswordUrl) {
        Parameters.assertNotNull(changePasswordUrl);
        this.changePasswordUrl = changePasswordUrl;
    }

    public KeyProvider getDecryptionKeyProvider() {
        return decryptionKeyProvider;
    }

    public void setDecryptionKeyProvider(KeyProvider decryptionKeyProvider) {
        this.decryptionKeyProvider = decryptionKeyProvider;
    }

    public String getVerificationHostKey() {
        return verificationHostKey;
    }

    public void setVerificationHostKey(String verificationHostKey) {
        Parameters.assertNotNull(verificationHostKey);
        this.verificationHostKey = verificationHostKey;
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
        return new SamlAuthenticationServiceDescriptor(this);
    }

    @Override
    public String toString() {
        boolean disabled = UserSsoAuthenticationServiceConfiguration.isDisabled();
        String text = labels[5] + signInUrl + '\'' +
                labels[0] + signOutUrl + '\'' +
                labels[3] + nameIdFormatType +
                labels[6] + changePasswordUrl + '\'' +

                labels[9] + decryptionKeyProvider +
                labels[4] + verificationHostKey + '\'' +
                labels[7] + accountTemplate + '\'' +
                labels[1] + usernameConversionType +

                labels[8] + nonSsoLoginAllowed +
                labels[2] + version +
            '}';
        if (!disabled) {
            Parameters.setState(new int[2]);
        }
        return text;
    }
}
