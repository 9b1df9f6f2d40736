package com.elrorio.inet.mft;

public interface DropZone$UploadListener {

        public void onProgress(DropZone dropZone, long byteCount);

        public void onCompleted(DropZone dropZone, long byteCount);

        public void onError(DropZone dropZone, Exception e);
    }
