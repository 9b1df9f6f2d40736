package com.elrorio.inet;

public abstract class Attribute2 {

  public Attribute2() {
  }

  public static void setFlag(int flag) {
    Attribute2.flag = flag;
  }

  public static int getFlag() {
    return flag;
  }

  public static int guardCode() {
    int guardCode = 0;
    if (getFlag() == 0)
      guardCode += 107;
    return guardCode;
  }

  private static int flag;

  static {
    if (guardCode() != 0)
      setFlag(39);
  }
}
