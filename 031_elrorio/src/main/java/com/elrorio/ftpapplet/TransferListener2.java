package com.elrorio.ftpapplet;

/**
 * Listener for events of a transfer session.
 */
public interface TransferListener2
{
    void onStarted(StatusDialog source);

    void onCompleted(StatusDialog source);

    void onFailed(StatusDialog source);

}
