package com.elrorio.inet;

public class ModeConstants {

  public static final int FIRST_MODE = 0;
  public static final int SECOND_MODE = 1;

  private ModeConstants() {
  }
}
