package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

/**
 * <p>
 * Represents a phone bean.
 * </p>
 */
public class Phone {

  private String code;
  private String number;
  private String extension;

  private static final String[] strings = {
    Phone.decodeString(Phone.decodeChars("")),
    Phone.decodeString(Phone.decodeChars("")),
    Phone.decodeString(Phone.decodeChars(""))
  };



  /**
   * Creates a <code>Phone</code> instance and initializes <code>code</code>, <code>number</code>
   * and <code>extension</code> with the given code, number and extension respectively.
   * @param code - the phone country code.
   * @param number - the phone number.
   * @param extension - the phone extension.
   */
  public Phone(String code,String number,String extension) {
    this.setCode(code);
    this.setNumber(number);
    this.setExtension(extension);
  }

  /**
   * Creates an exact <code>Phone</code> copy (all inner properties are copied too).
   * @param copy a phone to copy.
   */
  public Phone(Phone copy) {
    this(copy.code,copy.number,copy.extension);
  }

  /**
   * Creates and initializes an empty <code>Phone</code> instance.
   */
  public Phone() {
  }


  /**
   * <p>
   * Returns the given phone country code.
   * </p>
   * @return the phone country code.
   */
  public String getCode() {
    return code;
  }

  /**
   * <p>
   * Sets the phone country code.
   * </p>
   * @param code the phone's country code.
   */
  public void setCode(String code) {
    Assert.notNull(code);
    this.code = code;
  }

  /**
   * <p>
   * Returns the given phone number.
   * </p>
   * @return the phone's number.
   */
  public String getNumber() {
    return number;
  }

  /**
   * <p>
   * Sets the phone number.
   * </p>
   * @param number the phone's number.
   */
  public void setNumber(String number) {
    Assert.notNull(number);
    this.number = number;
  }

  /**
   * <p>
   * Returns the given phone extension.
   * </p>
   * @return the phone's extension.
   */
  public String getExtension() {
    return extension;
  }

  /**
   * <p>
   * Sets the phone extension.
   * </p>
   * @param extension the phone's extension.
   */
  public void setExtension(String extension) {
    this.extension = extension;
  }

  public String toString() {
    return strings[0]
        + code
        + '\''
        + strings[1]
        + number
        + '\''
        + strings[2]
        + extension
        + '\''
        + '}';
  }

  private static char[] decodeChars(String p) {
    char[] chars = p.toCharArray();
    if (chars.length<2) {
      chars[0] = (char)(chars[0] ^ '\t');
    }
    return chars;
  }

  private static String decodeString(char[] p) {
    char[] l = p;
    int l1 = l.length;
    for (int i = 0; i<l1; i++) {
      char[] ch = l;
      int idx = i;
      ch[idx] = (char)(ch[idx] ^ (i%5==0?'9':i%5==1?'-':i%5==2?'.':i%5==3?'D':'\t'));
    }
    return new String(l).intern();
  }
}
