package com.elrorio.inet;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

public interface KeyProvider {
  public byte[] generateBytes(int nBytes);

  public Key createKey(String algorithm, int size) throws NoSuchAlgorithmException;
}
