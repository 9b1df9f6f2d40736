package com.elrorio.inet.ssh.messages;

public interface SshCommonDispatcher extends SshMessageDispatcher {
  public void onMessageDisconnect(SshMessageDisconnect message);

  public void onMessageIgnore(SshMessageIgnore message);

  public void onMessageUnimplemented(SshMessageUnimplemented message);

  public void onMessageDebug(SshMessageDebug message);

  public void onMessageUnknown(SshMessageUnknown message);
}
