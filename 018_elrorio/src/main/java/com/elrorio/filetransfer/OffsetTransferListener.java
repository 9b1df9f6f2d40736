package com.elrorio.filetransfer;

import com.elrorio.CountingOutputStream;
import com.elrorio.StreamListener;

import java.io.File;

class OffsetTransferListener implements StreamListener {

	final AmazonFileTransfer owner;
	final String remoteFile;
	final File localPath;
	final long remoteFileOffset;

	OffsetTransferListener(AmazonFileTransfer owner, String remoteFile, File localPath,
			long remoteFileOffset) {
		this.owner = owner;
		this.remoteFile = remoteFile;
		this.localPath = localPath;
		this.remoteFileOffset = remoteFileOffset;
	}

	@Override
	public void onWrite(CountingOutputStream out, long bytes) {}

	@Override
	public void onRead(CountingOutputStream out, long bytes) {
		owner.fireProgressEvent(remoteFile, localPath.getAbsolutePath(),
				remoteFileOffset, bytes);
	}

}
