package com.elrorio.inet.mft.subsystems.authentication;

import java.security.PrivateKey;

public class DefaultPrivateKeyEncoder implements PrivateKeyEncoder {
   public byte[] encode(PrivateKey pk) {
      return pk.getEncoded();
   }
}
