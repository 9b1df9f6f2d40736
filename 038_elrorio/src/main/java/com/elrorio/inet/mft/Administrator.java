package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Date;

@ApiMarker
public class Administrator implements IntVersioned {

  private String name;
  private String username;
  private String passwordHash;
  private String[] roles;
  private Phone phone;
  private String otpSharedSecret;
  private boolean systemAdministrator;
  private boolean enabled;
  private boolean multiFactorAuthenticationRequired;
  private Date lastLoginDate;
  private long creationDate;
  private int version;

  public Administrator(String name, String username, String passwordHash, String[] roles,
    Phone phone, String otpSharedSecret, boolean systemAdministrator,
    boolean enabled, boolean multiFactorAuthenticationRequired,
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
    this.systemAdministrator = systemAdministrator;
    this.version = version;
    this.lastLoginDate = lastLoginDate;
    this.creationDate = creationDate;
    this.enabled = enabled;
    this.multiFactorAuthenticationRequired = multiFactorAuthenticationRequired;
  }

  public Administrator(Administrator other) {
    this(other.name, other.username, other.passwordHash, other.roles.clone(),
      other.phone != null ? new Phone(other.phone) : null, other.otpSharedSecret,
      other.systemAdministrator, other.enabled, other.multiFactorAuthenticationRequired,
      other.lastLoginDate, other.creationDate, other.version);
  }

  public Administrator() {
    this("", "", "", new String[0], null, null, false, false, false, null, 0, 0);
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
    return labels[9] + name + '\''
      + labels[5] + username + '\''
      + labels[6] + Arrays.toString(roles)
      + labels[10] + phone
      + labels[3] + systemAdministrator
      + labels[4] + enabled
      + labels[11] + multiFactorAuthenticationRequired
      + labels[1] + lastLoginDate
      + labels[2] + creationDate
      + labels[0] + version
      + '}';
  }

  private static final String[] labels;

  // Decodes the obfuscated labels used by toString from two packed strings.
  static {
    String[] decoded = new String[12];
    int count = decodeSegments("", 10, 39, decoded, 0);
    decodeSegments("", 8, 85, decoded, count);
    labels = decoded;
  }

  // Each segment after the first is preceded by a char holding its length.
  private static int decodeSegments(String packed, int firstLength, int key, String[] target, int index) {
    int length = firstLength;
    int position = 0;
    while (true) {
      target[index++] = decode(packed.substring(position, position + length), key);
      position += length;
      if (position >= packed.length()) {
        return index;
      }
      length = packed.charAt(position);
      position++;
    }
  }

  private static String decode(String segment, int key) {
    char[] chars = segment.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= key ^ mask(i % 7);
    }
    return new String(chars).intern();
  }

  private static int mask(int slot) {
    switch (slot) {
      case 0:
        return 108;
      case 1:
        return 91;
      case 2:
        return 50;
      case 3:
        return 100;
      case 4:
        return 26;
      case 5:
        return 35;
      default:
        return 18;
    }
  }
}
