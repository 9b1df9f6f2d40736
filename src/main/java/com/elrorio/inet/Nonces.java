package com.elrorio.inet;

import java.security.SecureRandom;
import java.util.Random;

public class Nonces {

  public static byte[] randomBytes() {
    Random sr = new SecureRandom();
    byte[] rand = new byte[16];
    sr.nextBytes(rand);
    return rand;
  }

  public static byte[] nullBytes() {
    return null;
  }

  private Nonces() {
  }
}
