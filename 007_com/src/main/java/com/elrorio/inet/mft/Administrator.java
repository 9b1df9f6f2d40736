package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Date;

@ClassMarker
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

    public Administrator(String name, String username, String passwordHash, String[] roles, Phone phone, String otpSharedSecret, String uiTheme, UiTheme customUiTheme, boolean systemAdministrator, boolean enabled, boolean multiFactorAuthenticationRequired, Date lastLoginDate, long creationDate, int version) {
        Parameters.assertNotNull(name); this.name = name;
        Parameters.assertNotNull(username); this.username = username;
        Parameters.assertNotNull(passwordHash); this.passwordHash = passwordHash;
        Parameters.assertNotNull(roles); this.roles = roles;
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

    public Administrator(Administrator source) {
        this(
                source.name,
                source.username,
                source.passwordHash,
                source.roles.clone(),
                source.phone != null ? new Phone(source.phone) : null,
                source.otpSharedSecret,
                source.uiTheme,
                source.customUiTheme != null ? new UiTheme(source.customUiTheme) : null,
                source.systemAdministrator,
                source.enabled,
                source.multiFactorAuthenticationRequired,
                source.lastLoginDate,
                source.creationDate,
                source.version
        );
    }

    public Administrator() {
        this("", "", "", new String[0], null, null, null, null, false, false, false, null, 0, 0);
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

    public void setCustomUiTheme(UiTheme uiTheme) {
        this.customUiTheme = uiTheme;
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
        return new StringBuilder().
                append(toStringLabels[12]).append(name).append('\'').
                append(toStringLabels[10]).append(username).append('\'').
                append(toStringLabels[4]).append(Arrays.toString(roles)).
                append(toStringLabels[5]).append(phone).
                append(toStringLabels[8]).append(uiTheme).append('\'').
                append(toStringLabels[1]).append(customUiTheme).append('\'').
                append(toStringLabels[3]).append(systemAdministrator).
                append(toStringLabels[11]).append(enabled).
                append(toStringLabels[13]).append(multiFactorAuthenticationRequired).
                append(toStringLabels[2]).append(lastLoginDate).
                append(toStringLabels[6]).append(creationDate).
                append(toStringLabels[9]).append(version).
                append('}').toString();
    }

    private static final String[] toStringLabels;
    // Decodes the string table from two length-prefixed encoded parts.
    static {
        String[] labels = new String[14];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char segmentLength = '\u0010';
        int position = -1;
        int key = 76;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            segmentLength = '\u0015';
            position = -1;
            key = 60;
            secondPart = true;
        }
        toStringLabels = labels;
    }
}
