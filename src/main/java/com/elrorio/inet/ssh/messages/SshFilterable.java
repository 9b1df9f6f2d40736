package com.elrorio.inet.ssh.messages;

public interface SshFilterable {
  void applyFilter(SshMessageFilter filter);
}
