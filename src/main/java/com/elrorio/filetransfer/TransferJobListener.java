package com.elrorio.filetransfer;

/**
 * Notified by {@link TransferJob} each time {@link TransferJob#applyTo(FileTransfer)}
 * finishes, whether it succeeded or failed.
 */
public interface TransferJobListener {

    /**
     * @param job the finished job
     */
    void jobFinished(TransferJob job);
}
