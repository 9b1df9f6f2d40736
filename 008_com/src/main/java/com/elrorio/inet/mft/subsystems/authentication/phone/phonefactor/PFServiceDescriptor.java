package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;

@SuppressObfuscation
public class PFServiceDescriptor
  implements ServiceDescriptor
{
  public static int counter;
  private String licenseDirectory;
  private String password;
  private boolean internationalCallsAllowed;
  private static final String[] strings = new String[] { unscramble(unscrambleChars("")), unscramble(unscrambleChars("")), unscramble(unscrambleChars("")) };

  public PFServiceDescriptor(String licenseDirectory, String password, boolean internationalCallsAllowed) { setLicenseDirectory(licenseDirectory);
    setPassword(password);
    setInternationalCallsAllowed(internationalCallsAllowed); }

  public PFServiceDescriptor()
  {
  }

  public String getLicenseDirectory() {
    return this.licenseDirectory;
  }

  public void setLicenseDirectory(String licenseDirectory) {
    this.licenseDirectory = licenseDirectory;
  }

  public String getPassword() {
    return this.password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public boolean isInternationalCallsAllowed() {
    return this.internationalCallsAllowed;
  }

  public void setInternationalCallsAllowed(boolean internationalCallsAllowed) {
    this.internationalCallsAllowed = internationalCallsAllowed;
  }

  public boolean equals(Object paramObject) {
    if (this == paramObject) return true;
    if ((paramObject == null) || (getClass() != paramObject.getClass())) return false;

    PFServiceDescriptor localPFServiceDescriptor = (PFServiceDescriptor)paramObject;

    return (this.internationalCallsAllowed == localPFServiceDescriptor.internationalCallsAllowed) && (this.licenseDirectory.equals(localPFServiceDescriptor.licenseDirectory)) && (this.password.equals(localPFServiceDescriptor.password));
  }

  public int hashCode()
  {
    int i = AbstractEvent.flag ? 1 : 0;
    int j = this.licenseDirectory.hashCode();
    j = 31 * j + this.password.hashCode();
    j = 31 * j + (this.internationalCallsAllowed ? 1 : 0);
    if (i != 0)
      counter += 1;
    return j;
  }

  public String toString()
  {
    return strings[1] + this.licenseDirectory + '\'' + strings[2] + strings[0] + this.internationalCallsAllowed + '}';
  }

  private static char[] unscrambleChars(String stringToUnscramble) {
    char[] chars = stringToUnscramble.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 123;
    return chars;
  }

  private static String unscramble(char[] chars) {
    char[] thestring = chars;
    for (int i=0, s=(thestring=thestring).length; i<s; i++) {
      thestring[i] = (char) (thestring[i] ^ (i % 5 == 0 ? 75 : i % 5 == 1 ? 85 : i % 5 == 2 ? 7 : i % 5 == 3 ? 124 : 123));
    }
    return new String(thestring).intern();
  }
}
