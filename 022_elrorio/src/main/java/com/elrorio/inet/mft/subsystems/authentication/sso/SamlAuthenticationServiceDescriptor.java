/*
 * Holds the settings of a SAML single sign-on service: sign-in, sign-out and change-password URLs,
 * an optional decryption key provider, a verification host key, an account template, a username
 * conversion mode and whether non-SSO logins stay allowed. There are two ways to fill it: the full
 * constructor passes each required value to Parameters.assertNotNull before storing it, or the
 * no-argument constructor is followed by setters that do the same for those fields. copy() goes
 * back through the full constructor. toString labels each field with an entry from a string table
 * decoded once when the class loads.
 */
package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class SamlAuthenticationServiceDescriptor extends WebSsoAuthenticationServiceDescriptor {

    private String signInUrl;
    private String signOutUrl;
    private String changePasswordUrl;
    private KeyProvider decryptionKeyProvider;
    private String verificationHostKey;
    private String accountTemplate;
    private UsernameConversionType usernameConversionType;
    private boolean nonSsoLoginAllowed;
    /**
     * Label table for toString; indexes 7, 5, 0, 1, 4, 6, 3 and 2 label the fields in declaration
     * order.
     */
    private static final String[] strings;

    static {
        // Eight slots are filled by two decode calls, the second starting at the index the first
        // returned, so their segment counts must together come to eight.
        String[] decoded = new String[8];
        int count = decodeStrings("", '\u0015', 71, decoded, 0);
        decodeStrings("", '\u0013', 8, decoded, count);
        strings = decoded;
    }

    // Decodes the length-prefixed segments of an encoded string table
    private static int decodeStrings(String source, int firstLength, int key, String[] target, int index) {
        // Each char is XORed with key XOR mask[j % 7], so the mask repeats every seven characters
        // within a segment and restarts at the next one.
        int[] mask = {31, 22, 60, 99, 73, 42, 20};
        int position = 0;
        int segmentLength = firstLength;
        while (true) {
            char[] chars = source.substring(position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            // Interning lets equal decoded labels share one String instance.
            target[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= source.length()) {
                return index;
            }
            // The char right after a segment is read as the next segment's length and then
            // skipped; the method returns the next free index in target.
            segmentLength = source.charAt(position);
            position++;
        }
    }

    /**
     * changePasswordUrl, decryptionKeyProvider and accountTemplate are stored without any
     * assertNotNull call, although setChangePasswordUrl does pass its argument to one.
     */
    public SamlAuthenticationServiceDescriptor(final String signInUrl, final String signOutUrl, final String changePasswordUrl, final KeyProvider decryptionKeyProvider, final String verificationHostKey, final String accountTemplate, final UsernameConversionType usernameConversionType, final boolean nonSsoLoginAllowed) {
        Parameters.assertNotNull(signInUrl);
        this.signInUrl = signInUrl;
        Parameters.assertNotNull(signOutUrl);
        this.signOutUrl = signOutUrl;
        this.changePasswordUrl = changePasswordUrl;
        this.decryptionKeyProvider = decryptionKeyProvider;
        Parameters.assertNotNull(verificationHostKey);
        this.verificationHostKey = verificationHostKey;
        this.accountTemplate = accountTemplate;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
        this.nonSsoLoginAllowed = nonSsoLoginAllowed;
    }

    /**
     * Goes through the full constructor, so a copy gets the same assertNotNull calls as a new
     * descriptor; the KeyProvider reference is shared with the source, not duplicated.
     */
    public SamlAuthenticationServiceDescriptor(final SamlAuthenticationServiceDescriptor descriptor) {
        this(descriptor.signInUrl, descriptor.signOutUrl, descriptor.changePasswordUrl, descriptor.decryptionKeyProvider, descriptor.verificationHostKey, descriptor.accountTemplate, descriptor.usernameConversionType, descriptor.nonSsoLoginAllowed);
    }

    /**
     * Only usernameConversionType gets a value here (NONE); the other references stay null and
     * nonSsoLoginAllowed false until setters run.
     */
    public SamlAuthenticationServiceDescriptor() {
        usernameConversionType = UsernameConversionType.NONE;
    }

    @Override
    public Configuration copy() {
        // The result is a separate descriptor, so later setter calls on it leave this one
        // unchanged.
        return new SamlAuthenticationServiceDescriptor(this);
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
    public String toString() {
        // The flag is read before the string is built; if it was false, Parameters.setMarker
        // receives a fresh int[4] afterwards, and the returned text is the same either way.
        boolean initialized = UserSsoAuthenticationServiceConfiguration.isInitialized();
        // String fields are wrapped in apostrophes; the key provider, conversion type and boolean
        // are not, and a null field is appended as null.
        String result = strings[7] + signInUrl + '\'' +
                strings[5] + signOutUrl + '\'' +
                strings[0] + changePasswordUrl + '\'' +
                strings[1] + decryptionKeyProvider +
                strings[4] + verificationHostKey + '\'' +
                strings[6] + accountTemplate + '\'' +
                strings[3] + usernameConversionType +
                strings[2] + nonSsoLoginAllowed +
                '}';
        if (!initialized) {
            Parameters.setMarker(new int[4]);
        }
        return result;
    }
}
