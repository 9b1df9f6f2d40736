/*
 * Mutable record of a domain administrator's rights: an optional cap on the owned count, a
 * restriction directory string and five flags. No setter validates its input. The no-argument
 * constructor leaves the booleans false and both references null. toString joins the values with
 * text pieces from a static table that a position-keyed XOR routine builds at class load.
 */
package com.elrorio.inet.vfs;

/**
 * Used to represent virtual domain administrator rights.
 *
 */
public class DomainAdministration 
{
  /**
   * Integer instead of int so that null can stand for no cap; toString then prints null.
   */
  private Integer maxOwnedCount;
  private boolean manageNonOwned;
  private boolean allowGroupAssignment;
  private boolean allowResourceMapping;
  private String restrictDir;
  private boolean shareQuotas;
  private boolean allowSetPhoneAuth;
  private static final String[] encodedStrings = {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

  /**
   * Default constructor.
   * <br>Maximum owned count is left null.
   */
  public DomainAdministration()
  {
  }

  /**
   * Copy constructor.
   * @param other object to copy
   */
  public DomainAdministration(DomainAdministration other) {
    // The copy shares the Integer and String references. Both types are immutable, so later
    // changes to either object do not affect the other.
    this.maxOwnedCount = other.maxOwnedCount;
    this.manageNonOwned = other.manageNonOwned;
    this.allowGroupAssignment = other.allowGroupAssignment;
    this.allowResourceMapping = other.allowResourceMapping;
    this.restrictDir = other.restrictDir;
    this.shareQuotas = other.shareQuotas;  
    this.allowSetPhoneAuth = other.allowSetPhoneAuth;
  }

  //
  // getters & setters
  //
  public Integer getMaxOwnedCount()
  {
    return maxOwnedCount;
  }

  public void setMaxOwnedCount(Integer maxOwnedCount)
  {
    this.maxOwnedCount = maxOwnedCount;
  }

  public boolean isManageNonOwned()
  {
    return manageNonOwned;
  }

  public void setManageNonOwned(boolean manageNonOwned)
  {
    this.manageNonOwned = manageNonOwned;
  }

  public boolean isAllowGroupAssignment()
  {
    return allowGroupAssignment;
  }

  public void setAllowGroupAssignment(boolean allowGroupAssignment)
  {
    this.allowGroupAssignment = allowGroupAssignment;
  }

  public boolean isAllowResourceMapping()
  {
    return allowResourceMapping;
  }

  public void setAllowResourceMapping(boolean allowResourceMapping)
  {
    this.allowResourceMapping = allowResourceMapping;
  }

  public String getRestrictDir()
  {
    return restrictDir;
  }

  public void setRestrictDir(String restrictDir)
  {
    this.restrictDir = restrictDir;
  }

  public boolean isShareQuotas()
  {
    return shareQuotas;
  }

  public void setShareQuotas(boolean shareQuotas)
  {
    this.shareQuotas = shareQuotas;
  }

  public boolean isAllowSetPhoneAuth()
  {
    return allowSetPhoneAuth;
  }

  public void setAllowSetPhoneAuth(boolean allowSetPhoneAuth)
  {
    this.allowSetPhoneAuth = allowSetPhoneAuth;
  }

  public String toString()
  {
    // A quote character is appended after restrictDir, and a null restrictDir prints as null. The
    // table entries are read in the order 3, 6, 2, 1, 4, 0, 5.
    return encodedStrings[3] + maxOwnedCount +
      encodedStrings[6] + manageNonOwned +
      encodedStrings[2] + allowGroupAssignment +
      encodedStrings[1] + allowResourceMapping +
      encodedStrings[4] + restrictDir + '\'' +
      encodedStrings[0] + shareQuotas +
      encodedStrings[5] + allowSetPhoneAuth +
      '}';
  }

  /**
   * For a one-character string, position zero is XORed here with 0x4E and then with 0x30 in
   * decode.
   */
  private static char[] toXorChars(String string) {
    char[] intsX = string.toCharArray();
    if (intsX.length < 2)
      intsX[0] ^= 0x4E;
    return intsX;
  }

  /**
   * Positions 0 and 1 both use key 0x30. For example, position 9 gives 9 % 5 = 4, which falls to
   * the default key 0x4E.
   */
  private static String decode(String string) {
    char[] chars = toXorChars(string);
    final int N = chars.length;
    for (int i_ = 0; N > i_; i_++) {
      char ch = chars[i_];
      int xor;
      switch ( i_ % 5) {
        case 0: xor = 0x30; break;
        case 1: xor = 0x30; break;
        case 2: xor = 0x4A; break;
        case 3: xor = 0x0C; break;
        default: xor = 0x4E;
      }
      chars[i_] = (char)(ch ^ xor);
    }
    return (new String(chars)).intern();
  }
}
