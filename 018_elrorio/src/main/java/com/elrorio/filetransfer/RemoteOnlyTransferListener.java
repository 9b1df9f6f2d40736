package com.elrorio.filetransfer;

import com.elrorio.CountingOutputStream;
import com.elrorio.StreamListener;

class RemoteOnlyTransferListener implements StreamListener {

	final AmazonFileTransfer owner;
	final String remoteFile;

	RemoteOnlyTransferListener(AmazonFileTransfer owner, String remoteFile) {
		this.owner = owner;
		this.remoteFile = remoteFile;
	}

	@Override
	public void onWrite(CountingOutputStream out, long bytes) {}

	@Override
	public void onRead(CountingOutputStream out, long bytes) {
		owner.fireProgressEvent(remoteFile, "", 0, bytes);
	}

}
