package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Date;

@ApplicationMarker
public class Administrator implements IntVersioned {

    private String name;
    private String username;
    private String passwordHash;
    private String[] roles;
    private Phone phone;
    private String otpSharedSecret;
    private String uiTheme;
    private UiTheme customUiTheme;
    private boolean systemAdministrator;
    private boolean enabled;
    private boolean multiFactorAuthenticationRequired;
    private Date lastLoginDate;
    private long creationDate;
    private int version;
    private static final String[] TO_STRING_PARTS;

    static {
        String[] parts = new String[14];
        int count = unpack("", '\u000b', 89, parts, 0);
        unpack("", '$', 116, parts, count);
        TO_STRING_PARTS = parts;
    }

    public Administrator(String name, String username, String passwordHash, String[] roles, Phone phone, String otpSharedSecret,
                         String uiTheme, UiTheme customUiTheme, boolean systemAdministrator, boolean enabled, boolean multiFactorAuthenticationRequired,
                         Date lastLoginDate, long creationDate, int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(passwordHash);
        this.passwordHash = passwordHash;
        Parameters.assertNotNull(roles);
        this.roles = roles;
        this.phone = phone;
        this.otpSharedSecret = otpSharedSecret;
        this.uiTheme = uiTheme;
        this.customUiTheme = customUiTheme;
        this.systemAdministrator = systemAdministrator;
        this.version = version;
        this.lastLoginDate = lastLoginDate;
        this.creationDate = creationDate;
        this.enabled = enabled;
        this.multiFactorAuthenticationRequired = multiFactorAuthenticationRequired;
    }

    public Administrator(Administrator other) {
        this(
                other.name,
                other.username,
                other.passwordHash,
                other.roles.clone(),
                (other.phone != null) ? new Phone(other.phone) : null,
                other.otpSharedSecret,
                other.uiTheme,
                (other.customUiTheme != null) ? new UiTheme(other.customUiTheme) : null,
                other.systemAdministrator,
                other.enabled,
                other.multiFactorAuthenticationRequired,
                other.lastLoginDate,
                other.creationDate,
                other.version
        );
    }

    public Administrator() {
        this("", "", "", new String[]{}, null, null, null, null, false, false, false, null, 0L, 0);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Parameters.assertNotNull(username);
        this.username = username;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        Parameters.assertNotNull(passwordHash);
        this.passwordHash = passwordHash;
    }

    public String[] getRoles() {
        return roles;
    }

    public void setRoles(String[] roles) {
        Parameters.assertNotNull(roles);
        this.roles = roles;
    }

    public Phone getPhone() {
        return phone;
    }

    public void setPhone(Phone phone) {
        this.phone = phone;
    }

    public String getOtpSharedSecret() {
        return otpSharedSecret;
    }

    public void setOtpSharedSecret(String otpSharedSecret) {
        this.otpSharedSecret = otpSharedSecret;
    }

    public String getUiTheme() {
        return uiTheme;
    }

    public void setUiTheme(String uiTheme) {
        this.uiTheme = uiTheme;
    }

    public UiTheme getCustomUiTheme() {
        return customUiTheme;
    }

    public void setCustomUiTheme(UiTheme customUiTheme) {
        this.customUiTheme = customUiTheme;
    }

    public boolean isSystemAdministrator() {
        return systemAdministrator;
    }

    public void setSystemAdministrator(boolean systemAdministrator) {
        this.systemAdministrator = systemAdministrator;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isMultiFactorAuthenticationRequired() {
        return multiFactorAuthenticationRequired;
    }

    public void setMultiFactorAuthenticationRequired(boolean multiFactorAuthenticationRequired) {
        this.multiFactorAuthenticationRequired = multiFactorAuthenticationRequired;
    }

    public Date getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(Date lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[9] + name + '\'' +
                TO_STRING_PARTS[8] + username + '\'' +
                TO_STRING_PARTS[11] + Arrays.toString(roles) +
                TO_STRING_PARTS[13] + phone +
                TO_STRING_PARTS[0] + uiTheme + '\'' +
                TO_STRING_PARTS[4] + customUiTheme + '\'' +
                TO_STRING_PARTS[6] + systemAdministrator +
                TO_STRING_PARTS[3] + enabled +
                TO_STRING_PARTS[12] + multiFactorAuthenticationRequired +
                TO_STRING_PARTS[10] + lastLoginDate +
                TO_STRING_PARTS[2] + creationDate +
                TO_STRING_PARTS[5] + version +
                '}';
    }

    // splits a packed literal whose entries are each followed by the length of the next one
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decode(packed.substring(index, index + length), key);
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
        }
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
        }
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 56;
            case 1:
                return 65;
            case 2:
                return 86;
            case 3:
                return 65;
            case 4:
                return 65;
            case 5:
                return 82;
            default:
                return 122;
        }
    }
}
