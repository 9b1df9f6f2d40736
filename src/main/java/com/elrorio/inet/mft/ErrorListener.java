package com.elrorio.inet.mft;

/**
 * The listener interface for issues that occur when running
 * a {@link FileTransferServer} instance.
 */
public interface ErrorListener {
    ErrorListener NONE = new NoOpErrorListener();
    
    /**
     * Invoked when the executing task experienced an issue.
     *
     * @param server    the {@link FileTransferServer} this error occurred on
     * @param type      an {@code int} value representing the type of error that occurred
     * @param text      a {@code String} explaining what the error is
     */
    void onError(FileTransferServer server, int type, String text);
}
