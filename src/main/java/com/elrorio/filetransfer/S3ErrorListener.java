package com.elrorio.filetransfer;

/**
 * Listener for failed transfer events.
 */
public interface S3ErrorListener extends FileTransferListener
{
    /**
     * @param event Error details
     */
    void onTransferError(FileInfoEvent event);
}
