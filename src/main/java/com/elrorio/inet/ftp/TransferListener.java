package com.elrorio.inet.ftp;

/**
 * Provides a means of tracking progress and full execution on transfer level, and also provide a way to indirectly stop
 * transfer process.
 */
public interface TransferListener {

    /**
     * Called periodically as data is transfered.
     * @param mode transfer mode associated with this transfer listener
     * @param currentChunkSize size of currently transferred data chunk
     * @param total cumulative total of data since transfer started
     * @throws TransferException in case of an exception
     */
    public void dataTransferred(TransferMode2 mode, long currentChunkSize, long total) throws TransferException;

    /**
     * Notifies the listener that no more data will be transferred over this listener.
     * @param mode transfer mode associated with this transfer listener
     * @param count cumulative total of data since transfer started
     * @param throwable an exception
     */
    public void transferCompleted(TransferMode2 mode, long count, Throwable throwable);
}
