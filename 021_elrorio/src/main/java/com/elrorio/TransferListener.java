package com.elrorio;

import java.util.EventListener;

public interface TransferListener extends EventListener {

	void onTransferStarted(StateEvent stateEvent);

	void transfer(FileTransfer fileTransfer);

	void onTransferCompleted(MessageEvent messageEvent);

	void onLogin(LoginCredentials credentials);

	void onStatus(StatusCode statusCode);
}
