package com.elrorio.inet.ssh.messages;

public interface SshMessageFilter {
  void ordinalMessage(SshMessage message);

  void urgentMessage(SshMessage message);
}
