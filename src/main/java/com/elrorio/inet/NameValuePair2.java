package com.elrorio.inet;

import java.io.Serializable;

/**
 *  The <code>NameValuePair2</code> class encapsulates an
 * object representing a name/value pair. The name represents
 * the parameter name and value the parameter value.
 */
public class NameValuePair2 implements Serializable
{
  private String
    name;
  private String
    value;
  private boolean
    enabled;


  /**
   * Constructs a pair with the given name and value.
   */
  public NameValuePair2(String name, String value)
  {
    this.enabled = false;
    this.name = name;
    this.value = value;
  }


  public NameValuePair2(String name, String value, boolean enabled)
  {
    this(name, value);
    this.enabled = enabled;
  }


  /**
   * Sets the name.
   *
   * @param   name  Name to set.
   */
  public void setName(String name)
  {
    this.name = name;
  }


  /**
   * Sets the value.
   *
   * @param   value Value to set.
   */
  public void setValue(String value)
  {
    this.value = value;
  }


  /**
   * Gets the name.
   *
   * @return  Returns the name.
   */
  public String getName()
  {
    return name;
  }


  /**
   * Gets the value.
   *
   * @return  Returns the value.
   */
  public String getValue()
  {
    return value;
  }


  @Override
public boolean equals(Object other)
  {
    if (!(other instanceof NameValuePair2)) return false;

    NameValuePair2
      par = (NameValuePair2)other;

    return
      par.getName().equals(name) &&
      par.getValue().equals(value);
  }


  public boolean isEnabled()
  {
    return enabled;
  }


  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
}
