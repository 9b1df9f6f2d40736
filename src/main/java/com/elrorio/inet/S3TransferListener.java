package com.elrorio.inet;

import java.util.EventListener;

public interface S3TransferListener extends EventListener
{
    public void onProgress(UploadProgressEvent event);
    public void onComplete(UploadCompleteEvent event);
    public void onError(TransferEvent event);
}
