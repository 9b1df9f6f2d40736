package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface AdviceEventListener extends AdHocEventHandler {
	void onDetailsRequest(AdHocTransferDetailsRequest request);
}
