package com.elrorio.filetransfer;

/**
 * Thrown by {@link TransferJob} when it was stopped through {@link TransferJob#cancel()}.
 *
 * @see TransferJob#cancel()
 */
public class TransferStoppedException extends FileTransferException {
    private static final long serialVersionUID = -1966067337007399923L;
}
