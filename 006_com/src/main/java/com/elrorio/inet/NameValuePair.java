package com.elrorio.inet;

import java.io.Serializable;
import java.util.Objects;

public class NameValuePair implements Serializable {

  private String name;
  private String value;
  private boolean enabled;

  public NameValuePair(String nvp_name, String nvp_value) {
    name = nvp_name;
    value = nvp_value;
  }

  public NameValuePair(String nvp_name, String nvp_value, boolean isEnabled) {
    this(nvp_name, nvp_value);
    enabled = isEnabled;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof NameValuePair) {
      NameValuePair other = (NameValuePair) o;
      return Objects.equals(other.getName(), name) && Objects.equals(other.getValue(), value);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, value);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

}
