package com.elrorio.inet.mft;

public interface DropZone {

    public void upload(DropZone$UploadListener listener, DropZone$UploadParameters parameters) throws DropZone$UploadException;

    public void purge() throws DropZone$PurgeException;
}
