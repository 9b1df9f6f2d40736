package com.elrorio.filetransfer;

public class NoOpTransferListener implements TransferListener {

	@Override
	public void handleEvent(FileUploader event) {
	}
	
}
