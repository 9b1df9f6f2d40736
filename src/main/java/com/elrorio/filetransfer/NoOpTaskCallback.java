package com.elrorio.filetransfer;

public class NoOpTaskCallback implements TaskCallback {

    @Override
    public void onCompleted(RetryingUploadTask task) {
    }

}
