package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.vfs.Account;

public class PasswordServiceDescriptor implements ServiceDescriptor {

  private Integer minPasswordLength;
  private Long maxPasswordAge;
  private Integer passwordExpirationNotificationDays;
  private Integer equalPasswordsHistoryLength;
  private boolean uppercaseRequired;
  private boolean lowercaseRequired;
  private boolean numericRequired;
  private boolean nonAlphaNumericRequired;
  private boolean nonCompliantPasswordLoginDenied;

  public PasswordServiceDescriptor(Integer minPasswordLength, Long maxPasswordAge, Integer passwordExpirationNotificationDays, Integer equalPasswordsHistoryLength, boolean uppercaseRequired, boolean lowercaseRequired, boolean numericRequired, boolean nonAlphaNumericRequired, boolean nonCompliantPasswordLoginDenied) {
    this.minPasswordLength = minPasswordLength;
    this.maxPasswordAge = maxPasswordAge;
    this.passwordExpirationNotificationDays = passwordExpirationNotificationDays;
    this.equalPasswordsHistoryLength = equalPasswordsHistoryLength;
    this.uppercaseRequired = uppercaseRequired;
    this.lowercaseRequired = lowercaseRequired;
    this.numericRequired = numericRequired;
    this.nonAlphaNumericRequired = nonAlphaNumericRequired;
    this.nonCompliantPasswordLoginDenied = nonCompliantPasswordLoginDenied;
  }

  public PasswordServiceDescriptor() {
  }

  public Integer getMinPasswordLength() {
    return minPasswordLength;
  }

  public void setMinPasswordLength(Integer minPasswordLength) {
    this.minPasswordLength = minPasswordLength;
  }

  public Long getMaxPasswordAge() {
    return maxPasswordAge;
  }

  public void setMaxPasswordAge(Long maxPasswordAge) {
    this.maxPasswordAge = maxPasswordAge;
  }

  public Integer getPasswordExpirationNotificationDays() {
    return passwordExpirationNotificationDays;
  }

  public void setPasswordExpirationNotificationDays(Integer passwordExpirationNotificationDays) {
    this.passwordExpirationNotificationDays = passwordExpirationNotificationDays;
  }

  public Integer getEqualPasswordsHistoryLength() {
    return equalPasswordsHistoryLength;
  }

  public void setEqualPasswordsHistoryLength(Integer equalPasswordsHistoryLength) {
    this.equalPasswordsHistoryLength = equalPasswordsHistoryLength;
  }

  public boolean isUppercaseRequired() {
    return uppercaseRequired;
  }

  public void setUppercaseRequired(boolean uppercaseRequired) {
    this.uppercaseRequired = uppercaseRequired;
  }

  public boolean isLowercaseRequired() {
    return lowercaseRequired;
  }

  public void setLowercaseRequired(boolean lowercaseRequired) {
    this.lowercaseRequired = lowercaseRequired;
  }

  public boolean isNumericRequired() {
    return numericRequired;
  }

  public void setNumericRequired(boolean numericRequired) {
    this.numericRequired = numericRequired;
  }

  public boolean isNonAlphaNumericRequired() {
    return nonAlphaNumericRequired;
  }

  public void setNonAlphaNumericRequired(boolean nonAlphaNumericRequired) {
    this.nonAlphaNumericRequired = nonAlphaNumericRequired;
  }

  public boolean isNonCompliantPasswordLoginDenied() {
    return nonCompliantPasswordLoginDenied;
  }

  public void setNonCompliantPasswordLoginDenied(boolean nonCompliantPasswordLoginDenied) {
    this.nonCompliantPasswordLoginDenied = nonCompliantPasswordLoginDenied;
  }

  public void assertLengthValid(char[] password) throws BadPasswordException {
    if (minPasswordLength != null && password.length < minPasswordLength) {
      throw new BadPasswordException(labels[13] + minPasswordLength + labels[14]);
    }
  }

  public void assertUppercaseIncluded(char[] password) throws BadPasswordException {
    if (!uppercaseRequired) {
      return;
    }
    for (int i = 0; i < password.length; i++) {
      if (Character.isUpperCase(password[i])) {
        return;
      }
    }

    throw new BadPasswordException(labels[11]);
  }

  public void assertLowercaseIncluded(char[] password) throws BadPasswordException {
    if (!lowercaseRequired) {
      return;
    }
    for (int i = 0; i < password.length; i++) {
      if (Character.isLowerCase(password[i])) {
        return;
      }
    }

    throw new BadPasswordException(labels[0]);
  }

  public void assertNumericIncluded(char[] password) throws BadPasswordException {
    if (!numericRequired) {
      return;
    }
    for (int i = 0; i < password.length; i++) {
      if (Character.isDigit(password[i])) {
        return;
      }
    }

    throw new BadPasswordException(labels[1]);
  }

  public void assertNonAlphaNumericIncluded(char[] password) throws BadPasswordException {
    if (!nonAlphaNumericRequired) {
      return;
    }
    for (int i = 0; i < password.length; i++) {
      if (!Character.isLetterOrDigit(password[i])) {
        return;
      }
    }

    throw new BadPasswordException(labels[12]);
  }

  public void assertNotRepeated(char[] password, Account account) throws PasswordRepeatedException {
    if (equalPasswordsHistoryLength != null && account.password().alreadyUsed(password, equalPasswordsHistoryLength)) {
      throw new PasswordRepeatedException();
    }
  }

  public String toString() {
    return labels[6] + minPasswordLength + labels[10] + maxPasswordAge + labels[3] + passwordExpirationNotificationDays + labels[9] + equalPasswordsHistoryLength + labels[8] + uppercaseRequired + labels[7] + lowercaseRequired + labels[2] + numericRequired + labels[5] + nonAlphaNumericRequired + labels[4] + nonCompliantPasswordLoginDenied + '}';
  }

  public static final class PasswordRepeatedException extends Exception {
  }

  public static final class BadPasswordException extends Exception {
    public BadPasswordException() {
    }

    public BadPasswordException(String message) {
      super(message);
    }
  }

  private static final String[] labels = {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))
  };

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ (char) 16);
    }
    return chars;
  }

  private static String xorDecode(char[] str) {
    for (int i = 0, maxLen = str.length; i < maxLen; i++) {
      str[i] = (char) (str[i] ^ (char) getXorMask(i));
    }
    return new String(str).intern();
  }

  private static int getXorMask(int i) {
    int key;
    switch (i % 5) {
      case 0:
        key = 6;
        break;
      case 1:
        key = 22;
        break;
      case 2:
        key = 36;
        break;
      case 3:
        key = 50;
        break;
      default:
        key = 16;
        break;
    }
    return key;
  }
}
