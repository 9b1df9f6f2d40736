package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.input.ByteArraySource;
import com.elrorio.util.input.KeyPairReader;
import com.elrorio.util.keys.KeyPairFormat2;
import com.elrorio.util.keys.PemKeyPairFormat;

import java.security.KeyPair;

public class Pkcs8KeyPairFormat implements KeyPairFormat {

  @Override
  public KeyPair restoreKeyPair(byte[] buffer, String password) throws FormatException {
    try {
      return KeyPairReader.readKeyPair(new ByteArraySource(buffer),
                PemKeyPairFormat.withoutProvider(),
                KeyPairFormat2.withoutProvider());
    }catch (Exception e) {
      throw new FormatException(e);
    }
  }
}
