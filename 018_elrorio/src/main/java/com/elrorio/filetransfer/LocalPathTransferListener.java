package com.elrorio.filetransfer;

import com.elrorio.CountingOutputStream;
import com.elrorio.StreamListener;

import java.io.File;

class LocalPathTransferListener implements StreamListener {

	final AmazonFileTransfer owner;
	final String remoteFile;
	final File localPath;

	LocalPathTransferListener(AmazonFileTransfer owner, String remoteFile, File localPath) {
		this.owner = owner;
		this.remoteFile = remoteFile;
		this.localPath = localPath;
	}

	@Override
	public void onWrite(CountingOutputStream out, long bytes) {}

	@Override
	public void onRead(CountingOutputStream out, long bytes) {
		owner.fireProgressEvent(remoteFile, localPath.getAbsolutePath(), 0, bytes);
	}

}
