package com.elrorio.inet;

import com.elrorio.util.keystore.KeyPairRecord;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

final class PlainCopier implements SignableCopier {

  @Override
  public void copy(Path source, Path dest, SecurityLevel securityLevel)
      throws IndexedStateException {
    copy(source, dest, securityLevel, new KeyPairRecord[0]);
  }

  @Override
  public void copy(
      Path source, Path dest, SecurityLevel securityLevel, KeyPairRecord... recipients)
      throws IndexedStateException {
    try {
      Files.copy(source, dest, StandardCopyOption.REPLACE_EXISTING);
    } catch (Exception e) {
      throw new IndexedStateException(e);
    }
  }
}
