package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface PreviewListener extends AdHocEventHandler {
   void onPreview(AdHocTransferDatedRequest request);
}
