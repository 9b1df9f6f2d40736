package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.DropZone.UploadListener;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;

class UploadProgressListener2 implements UploadListener {

    private UploadProgressToken progressToken;
    private Exception error;
    final DropZoneController controller;

    UploadProgressListener2(DropZoneController controller, UploadProgressToken progressToken) {
        this.controller = controller;
        this.progressToken = progressToken;
    }

    public void onProgress(DropZone dropZone, long byteThreshold) {
        progressToken.setBytesCopied(byteThreshold);
    }

    public void onCompleted(DropZone dropZone, long totalBytesUploaded) {
        progressToken.setBytesCopied(totalBytesUploaded);
        progressToken.setComplete();
    }

    public void onError(DropZone dropZone, Exception exception) {
        error = exception;
        progressToken.setErrorKey(exception.getMessage());
    }

    Exception getError() {
        return error;
    }

}
