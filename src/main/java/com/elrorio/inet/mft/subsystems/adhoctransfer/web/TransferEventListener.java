package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface TransferEventListener extends AdHocEventHandler {
	void onSubmitRequest(AdHocTransferSubmitRequest request);
}
