package com.elrorio.filetransfer;

public interface TransferListener {
	void handleEvent(FileUploader event);
}
