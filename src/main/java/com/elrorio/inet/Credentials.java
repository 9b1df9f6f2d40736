package com.elrorio.inet;

import java.io.Serializable;

public class Credentials implements Serializable {

  private String username;
  private String password;
  private boolean enabled = false;

  public Credentials(String username, String password) {
    this.username = username;
    this.password = password;
  }
  
  public Credentials(String username, String password, boolean enabled){
    this(username, password);
    this.enabled = enabled;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getUsername() {
    return username;
  }

  public String getPassword() {
    return password;
  }

  @Override
  public boolean equals(Object o) {
    if(o instanceof Credentials) {

      Credentials other = (Credentials)o;

      return other.getUsername().equals(username) && other.getPassword().equals(password);
    } else {
      return false;
    }
  }

  public boolean isEnabled() {
  
	return this.enabled ;
  }
  
  public void setEnabled(boolean enabled) {

	  this.enabled = enabled;
  }
}
