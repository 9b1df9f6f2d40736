package com.elrorio.inet;

/**
 * NoOpProgressListener implements the TransferProgressListener and does
 * nothing with the updates received via the onTransferProgress call.  As
 * this represents a no operation listener.
 *
 */
final class NoOpProgressListener implements TransferProgressListener {

    /**
     * this method does nothing by default.
     *
     * @param  transferred the amount of data transferred
     */
    @Override
    public void onTransferProgress(long transferred) {}
}
