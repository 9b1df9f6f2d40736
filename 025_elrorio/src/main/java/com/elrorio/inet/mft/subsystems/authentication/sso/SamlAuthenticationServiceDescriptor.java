package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

/**
 * Configuration of the SAML authentication service.
 */
@ApplicationMarker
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
    private static final String[] STRINGS;

    // Decodes the packed string table: two blocks of length-prefixed segments, XOR-masked per character.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0013';
        int position = -1;
        int key = 56;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\n';
            position = -1;
            key = 108;
            secondBlock = true;
        }
        STRINGS = decoded;
    }

    public SamlAuthenticationServiceDescriptor(String signInUrl, String signOutUrl, NameIdFormatType nameIdFormatType, String changePasswordUrl,
                                               KeyProvider decryptionKeyProvider, String verificationHostKey, String accountTemplate, UsernameConversionType usernameConversionType, boolean nonSsoLoginAllowed) {
        Parameters.assertNotNull(signInUrl);
        this.signInUrl = signInUrl;
        Parameters.assertNotNull(signOutUrl);
        this.signOutUrl = signOutUrl;
        Parameters.assertNotNull(nameIdFormatType);
        this.nameIdFormatType = nameIdFormatType;
        this.changePasswordUrl = changePasswordUrl;
        this.decryptionKeyProvider = decryptionKeyProvider;
        Parameters.assertNotNull(verificationHostKey);
        this.verificationHostKey = verificationHostKey;
        this.accountTemplate = accountTemplate;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
        this.nonSsoLoginAllowed = nonSsoLoginAllowed;
    }

    public SamlAuthenticationServiceDescriptor(SamlAuthenticationServiceDescriptor config) {
        this(config.signInUrl, config.signOutUrl, config.nameIdFormatType, config.changePasswordUrl, config.decryptionKeyProvider, config.verificationHostKey, config.accountTemplate, config.usernameConversionType, config.nonSsoLoginAllowed);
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
        String cachedValue = UserSsoAuthenticationServiceConfiguration.getCachedValue();
        String str = new StringBuilder().append(STRINGS[4]).append(signInUrl).append('\'').append(STRINGS[9]).append(signOutUrl).append('\'').append(STRINGS[0]).append(nameIdFormatType).append(STRINGS[5]).append(changePasswordUrl).append('\'').append(STRINGS[2]).append(decryptionKeyProvider).append(STRINGS[3]).append(verificationHostKey).append('\'').append(STRINGS[6]).append(accountTemplate).append('\'').append(STRINGS[7]).append(usernameConversionType).append(STRINGS[1]).append(nonSsoLoginAllowed).append(STRINGS[8]).append(version).append('}').toString();
        if (cachedValue != null) {
            Parameters.setValues(new String[3]);
        }
        return str;
    }
}
