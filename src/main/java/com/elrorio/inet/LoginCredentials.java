package com.elrorio.inet;

import java.io.Serializable;
import java.util.Objects;

/**
 * A LoginCredentials is a representation of an inet login credentials pair.
 */
public class LoginCredentials implements Serializable {
  private String username;
  private String password;
  private boolean enabled;

  /**
   * Creates an inet login credentials pair.
   * @param username user name
   * @param password user password
   */
  public LoginCredentials(String username, String password) {
    this.username = username;
    this.password = password;
  }

  /**
   * Creates an inet login credentials pair.
   * @param username user name
   * @param password user password
   * @param enabled enabled flag
   */
  public LoginCredentials(String username, String password, boolean enabled) {
    this(username, password);
    this.enabled = enabled;
  }

  /**
   * Sets user name.
   * @param username user name to be set
   */
  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * Sets user password.
   * @param password user password to be set
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Returns user name.
   * @return user name
   */
  public String getUsername() {
    return this.username;
  }

  /**
   * Returns user password.
   * @return user password
   */
  public String getPassword() {
    return this.password;
  }

  /**
   * Will compare this object with the passed object. The passed object must be a LoginCredentials and have the same user
   * name and password in order to be declared equal.
   * @param object Object to be compared
   * @return boolean
   */
  @Override
  public boolean equals(Object object) {
    if (!(object instanceof LoginCredentials)) {
      return false;
    }
    LoginCredentials creds = (LoginCredentials) object;
    return creds.getUsername().equals(this.username) &&
      creds.getPassword().equals(this.password);
  }

  /**
   * Returns a consolidated hashcode for this object, calculated from username and password.
   * @return Object hashcode
   */
  @Override
  public int hashCode() {
    return Objects.hash(username, password);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
