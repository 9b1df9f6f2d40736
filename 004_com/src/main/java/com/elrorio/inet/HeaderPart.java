package com.elrorio.inet;

/**
 * Part of a {@link CookieHeader}, specified by a name and the equivalent value.
 */
class HeaderPart {

  //--------------------------------------------------------------------------
  // Fields
  //--------------------------------------------------------------------------

  /** name of this part */
  private String name;
  /** value of the part */
  private String value;
  /** The owner of the part */
  final CookieHeader owner;

  //--------------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------------

  HeaderPart(CookieHeader owner, String name, String value) {
    this.owner = owner;
    this.name = null;
    this.value = null;
    this.name = name;
    this.value = value;
  }

  //--------------------------------------------------------------------------
  // Methods : public
  //--------------------------------------------------------------------------

  /**
   * Returns the name of this part.
   *
   * @return name of this part, as a String
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the value of this part.
   *
   * @return value of this part, as a String
   */
  public String getValue() {
    return value;
  }

  /**
   * Tells whether the value starts with a vertical bar ('|').
   *
   * @return true if the value starts with '|'
   */
  public boolean isPipeDelimited() {
    return getValue().startsWith("|");
  }

}
