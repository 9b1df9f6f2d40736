package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Notification that a file has been uploaded to an SFTP server.
 */
public final class SftpUploadEvent extends SftpTransferCompleteEvent {

    /**
     * Create an <code>SftpUploadEvent</code> with a specific source, filename, filesize and time.
     *
     * @param source server.
     * @param fileName upload file.
     * @param fileSize file size in bytes.
     * @param uploadTime time taken to upload.
     */
    public SftpUploadEvent(Sftp source, String fileName, String path, String localPath, long fileSize, long uploadTime) {
        // uploadTime is returned by getTime(). Only fileName is null-checked, in the superclass.
        super(source, fileName, path, localPath, fileSize, uploadTime);
    }

    @Override
    public void acceptListener(SftpListener listener) {
        // Routes this event to upload().
        listener.upload(this);
    }
}
