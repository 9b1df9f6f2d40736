package com.elrorio.inet.ftp.common;

/**
 * File transferred event listener.
 */
public interface TransferListener {

    /**
     * Reports transfer progress from sender, giving the bytes transferred so far and the expected
     * count.
     */
    void dataTransferred(TransferStrategy sender, long expected, long transferred);

    /**
     * Invoked when transfer of the single resource is completed.
     * If <tt>e</tt> is not <tt>null</tt> transfer was aborted.
     *
     * @param sender      event sender {@link com.elrorio.inet.ftp.common.TransferStrategy}.
     * @param transferred number of transferred bytes.
     * @param e           <code>Throwable</code> instance that describes error occurred.
     */
    void transferCompleted(TransferStrategy sender, long transferred, Throwable e);
}
