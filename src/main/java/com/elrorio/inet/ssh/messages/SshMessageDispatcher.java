package com.elrorio.inet.ssh.messages;

public interface SshMessageDispatcher {
  // marker interface; concrete dispatchers extend it
}
