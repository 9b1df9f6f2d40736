package com.elrorio.inet.ssh.mac;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.MacSpi;

class SshNullMacSpi extends MacSpi {
  protected void engineInit(Key key, AlgorithmParameterSpec algorithmParameterSpec)
      throws InvalidKeyException, InvalidAlgorithmParameterException {
  }

  protected void engineUpdate(byte b) {
  }

  protected void engineUpdate(byte[] bytes, int i, int j) {
  }

  protected byte[] engineDoFinal() {
    return new byte[0];
  }

  protected void engineReset() {
  }

  protected int engineGetMacLength() {
    return 0;
  }
}
