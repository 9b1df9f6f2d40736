package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Notification that a file has been downloaded from an SFTP server.
 */
public final class SftpDownloadEvent extends SftpTransferCompleteEvent {

    /**
     * Create an <code>SftpDownloadEvent</code> with a specific source, filename, filesize and time.
     *
     * @param source server.
     * @param fileName download file.
     * @param path server path of downloaded file. 
     * @param fileSize file size in bytes.
     * @param downloadTime time taken to download.
     */
    public SftpDownloadEvent(Sftp source, String fileName, String path, String localPath, long fileSize, long downloadTime) {
        // All state lives in SftpTransferCompleteEvent, which rejects a null fileName.
        // downloadTime is returned by getTime().
        super(source, fileName, path, localPath, fileSize, downloadTime);
    }

    @Override
    public void acceptListener(SftpListener listener) {
        // Routes this event to download().
        listener.download(this);
    }
}
