package com.elrorio.filetransfer;

/**
 * A {@link TransferJobListener} that does nothing.
 */
public class NullTransferJobListener implements TransferJobListener {

    @Override
    public void jobFinished(TransferJob job) {
        // intentional no-op
    }
}
