package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ftp.TransferException;
import com.elrorio.inet.ftp.TransferListener;
import com.elrorio.inet.ftp.TransferMode2;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

public class DownloadListener implements TransferListener {

	private final FileSystemOperations operationService;

	private final ClientSession2 context;
	private final VirtualFile file;

	private long totalBytes;
	private Throwable error;


	public DownloadListener(FileSystemOperations operationService, ClientSession2 context, VirtualFile file) {
		Assert.notNull(operationService);
		this.operationService = operationService;

		Assert.notNull(context);
		this.context = context;
		Assert.notNull(file);
		this.file = file;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public Throwable getError() {
		return error;
	}


	@Override
	public void dataTransferred(TransferMode2 transferMode, long position, long bytesTransferred) throws TransferException {
		try {
			operationService.setDownloadLimit(context, bytesTransferred);
		} catch (Exception e) {
			throw new TransferException();
		}
	}

	@Override
	public void transferCompleted(TransferMode2 transferMode, long totalBytes, Throwable error) {
		this.totalBytes = totalBytes;
		this.error = error;

		if (error == null) {
			operationService.truncateFile(context, file, totalBytes);
		} else {
			operationService.appendToFile(context, file, totalBytes);
		}
	}
}
