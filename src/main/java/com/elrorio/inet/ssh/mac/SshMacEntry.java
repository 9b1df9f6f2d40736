package com.elrorio.inet.ssh.mac;

import com.elrorio.inet.ssh.util.SshArgumentChecker;
import com.elrorio.inet.ssh.util.SshEntry;

final class SshMacEntry extends SshEntry {
  private final String fullName;
  private int keyLength;

  SshMacEntry(String name, String fullName, int keyLength) {
    super(name);

    SshArgumentChecker.assertNotNull(fullName);

    this.fullName = fullName;
    this.keyLength = keyLength;
  }

  public String getFullName() {
    return fullName;
  }

  public int getKeyLength() {
    return keyLength;
  }
}
