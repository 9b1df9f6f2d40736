package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.event.EventHandler;

public abstract interface UploadEventHandler extends EventHandler
{
  public abstract void handleUploadEvent(DownloadPublicKeyMsg msg);
}
