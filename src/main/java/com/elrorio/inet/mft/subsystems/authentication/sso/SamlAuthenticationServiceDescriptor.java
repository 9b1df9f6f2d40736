package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Keep;
import com.elrorio.util.Parameters;

/**
 * <p>
 * Configuration for SSO SAML subsystem.
 * </p>
 */
@Keep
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

    static {
        String[] strings = new String[10];
        int count = decode("", 23, 22, strings, 0);
        decode("", 21, 4, strings, count);
        STRINGS = strings;
    }

    // Splits the length-prefixed source into segments and unmasks each one into target
    private static int decode(String source, int segmentLength, int key, String[] target, int count) {
        int position = 0;
        while (true) {
            char[] chars = source.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= source.length()) {
                return count;
            }
            segmentLength = source.charAt(position++);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 81;
            case 1:
                return 75;
            case 2:
                return 66;
            case 3:
                return 41;
            case 4:
                return 100;
            case 5:
                return 39;
            default:
                return 56;
        }
    }

    public SamlAuthenticationServiceDescriptor(String signInUrl,
                                               String signOutUrl,
                                               NameIdFormatType nameIdFormatType,
                                               String changePasswordUrl,
                                               KeyProvider decryptionKeyProvider,
                                               String verificationHostKey,
                                               String accountTemplate,
                                               UsernameConversionType usernameConversionType,
                                               boolean nonSsoLoginAllowed) {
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

    public SamlAuthenticationServiceDescriptor(SamlAuthenticationServiceDescriptor copy) {
        this(copy.signInUrl, copy.signOutUrl, copy.nameIdFormatType, copy.changePasswordUrl,
                copy.decryptionKeyProvider, copy.verificationHostKey, copy.accountTemplate,
                copy.usernameConversionType, copy.nonSsoLoginAllowed);
    }

    public SamlAuthenticationServiceDescriptor() {
        this.nameIdFormatType = NameIdFormatType.UNSPECIFIED;
        this.usernameConversionType = UsernameConversionType.NONE;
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
        String[] state = UserSsoAuthenticationServiceConfiguration.getState();
        String[] strings = STRINGS;
        String s = new StringBuilder()
                .append(strings[9]).append(signInUrl).append('\'')
                .append(strings[5]).append(signOutUrl).append('\'')
                .append(strings[4]).append(nameIdFormatType)
                .append(strings[8]).append(changePasswordUrl).append('\'')
                .append(strings[7]).append(decryptionKeyProvider)
                .append(strings[0]).append(verificationHostKey).append('\'')
                .append(strings[1]).append(accountTemplate).append('\'')
                .append(strings[3]).append(usernameConversionType)
                .append(strings[6]).append(nonSsoLoginAllowed)
                .append(strings[2]).append(version)
                .append('}').toString();
        if (state == null) {
            Parameters.setState("");
        }
        return s;
    }
}
