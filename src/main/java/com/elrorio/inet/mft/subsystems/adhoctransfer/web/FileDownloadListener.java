package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface FileDownloadListener extends AdHocEventHandler {
   void onDownload(LoginRequest request);
}
