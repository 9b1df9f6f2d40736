package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface AdviceEventListenerAlt extends AdHocEventHandler {
	void onActionRequest(AdHocTransferActionRequest request);
}
