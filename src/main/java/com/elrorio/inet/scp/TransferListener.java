package com.elrorio.inet.scp;

/**
 * Low-level listener for transfer-related events.
 * These types of events are received from the request.
 */
public interface TransferListener {

    /**
     * Indicates completion of an upload.
     * @param filename the file
     * @param size the size of the file in bytes
     * @param elapsedTime the elapsed time in ms
     */
    public void uploadCompleted(String filename, long size, long elapsedTime);

    /**
     * Indicates completion of a download.
     * @param filename the file
     * @param size the size of the file in bytes
     * @param elapsedTime the elapsed time in ms
     */
    public void downloadCompleted(String filename, long size, long elapsedTime);

    /**
     * Indicates data being uploaded.
     * @param filename the file
     * @param bytesRecvd the number of bytes received
     * @param size the total number of bytes
     */
    public void dataUploaded(String filename, long bytesRecvd, long size);

    /**
     * Indicates data being downloaded.
     * @param filename the file
     * @param bytesRecvd the number of bytes received
     * @param size the total number of bytes
     */
    public void dataDownloaded(String filename, long bytesRecvd, long size);

}
