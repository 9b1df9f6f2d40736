package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

import com.elrorio.inet.filetransfer.DropZone;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;

class UploadProgressListener implements DropZone.UploadListener {

	private UploadProgressToken progressToken;
	private Exception e;

	final DropZoneController controller;

	private UploadProgressListener(DropZoneController controller, UploadProgressToken progressToken) {
		this.controller = controller;
		this.progressToken = progressToken;
	}

	public void onProgress(DropZone zone, long copiedSize) {
		this.progressToken.setBytesCopied(copiedSize);
	}

	public void onCompleted(DropZone zone, long totalCopied) {
		this.progressToken.setBytesCopied(totalCopied);
		this.progressToken.setComplete();
	}

	public void onError(DropZone zone, Exception e) {
		this.e = e;
		this.progressToken.setErrorKey(e.getMessage());
	}

	UploadProgressListener(DropZoneController controller, UploadProgressToken progressToken, ConstructorMarker marker) {
		this(controller, progressToken);
	}

	static Exception getError(UploadProgressListener listener) {
		return listener.e;
	}

}
