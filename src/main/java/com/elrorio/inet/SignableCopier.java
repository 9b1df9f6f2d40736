package com.elrorio.inet;

import com.elrorio.util.keystore.KeyPairRecord;

import java.nio.file.Path;

public interface SignableCopier {

  void copy(Path source, Path dest, SecurityLevel securityLevel) throws IndexedStateException;

  void copy(Path source, Path dest, SecurityLevel securityLevel, KeyPairRecord... recipients)
      throws IndexedStateException;

  SignableCopier PLAIN = new PlainCopier();
  SignableCopier SIGNED = new SigningCopier();
}
