package com.elrorio.ftpapplet;

public class NamedOption {

  private String name;
  private boolean flag;

  public NamedOption(String name, boolean flag) {
    this.name = name;
    this.flag = flag;
  }

  /*
   * Get the name.
   * 
   * @return Value of name.
   */
  public String getName() {
    return name;
  }

  /*
   * Get the flag.
   * 
   * @return Value of flag.
   */
  public boolean getFlag() {
    return flag;
  }

}
