package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface OpenListener extends AdHocEventHandler {
   void onOpen(AdHocTransferSelectionRequest request);
}
