package com.elrorio.filetransfer;

import com.elrorio.inet.mft.subsystems.web.rest.FileService;

class RestProgressListener implements FileService.TransferListener {

	private final String remotePath;
	private final String localPath;
	private final String fileName;
	private final int index;
	private final long offset;
	private final long size;
	final RestFileTransfer transfer;

	RestProgressListener(RestFileTransfer transfer, String remotePath, String localPath, String fileName, int index, long offset, long size) {
		this.transfer = transfer;
		this.remotePath = remotePath;
		this.localPath = localPath;
		this.fileName = fileName;
		this.index = index;
		this.offset = offset;
		this.size = size;
	}

	@Override
	public void onTransferProgress(long transferred) {
		transfer.fireEvent(new FileTransferProgressEvent(transfer, remotePath, localPath, fileName, index, offset + transferred, 0L, size));
	}
}
