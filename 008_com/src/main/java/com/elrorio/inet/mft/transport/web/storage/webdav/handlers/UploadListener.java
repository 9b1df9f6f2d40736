/*
 * Relays the progress and outcome of one upload transfer to OperationService for a fixed context
 * and file. It keeps any failure so that getError can report it once the transfer has completed.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ftp.transfer.Transfer;
import com.elrorio.inet.ftp.transfer.TransferException;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.vfs.FileEntry;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.OperationService;
import com.elrorio.util.Assert;

class UploadListener implements TransferListener {
	
	private final OperationService operationService;	
	private final OperationContext context;	
	private final FileEntry file;
	private Throwable error;

	/**
	 * Rejects null arguments through Assert before storing them, so the callbacks can use the
	 * fields directly.
	 */
	UploadListener(OperationService operationService,
			OperationContext context, FileEntry file) {
		super();
		Assert.notNull(operationService);
		this.operationService = operationService;
		Assert.notNull(context);
		this.context = context;
		Assert.notNull(file);
		this.file = file;
	}

	public Throwable getError() {
		return error;
	}

	public void dataTransferred(Transfer transfer, long bytes, long totalBytes) throws TransferException {
		try {
			// Passes the running total, not the chunk size, to onDataTransferred. Any exception
			// there is rethrown to the transfer as a TransferException.
			operationService.onDataTransferred(context, totalBytes);
		} catch (Exception e) {
			throw new TransferException();
		}
	}

	public void transferCompleted(Transfer transfer, long size, Throwable failure) {
		// Stored first so getError reflects the outcome. A null failure reports uploadCompleted
		// with the size; otherwise uploadFailed is called.
		error = failure;
		if (failure == null) {			
			operationService.uploadCompleted(context, file, size);
		} else {			
			operationService.uploadFailed(context, file, size);			
		}				
	}

}
