package com.elrorio.inet.ssh.messages;

public interface SshDispatchable {
  void acceptDispatcher(SshMessageDispatcher dispatcher);
}
