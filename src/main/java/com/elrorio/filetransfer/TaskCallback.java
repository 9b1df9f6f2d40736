package com.elrorio.filetransfer;

public interface TaskCallback {

    void onCompleted(RetryingUploadTask task);

}
