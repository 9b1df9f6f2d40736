package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface DetailsListener extends AdHocEventHandler {
   void onDetails(SimpleRequest request);
}
