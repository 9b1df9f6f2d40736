package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Assert;

/**
 * <p>An <code>SftpEvent</code> represents an event that
 * is triggered by an Sftp client such as connect, disconnect,
 * upload, download, etc.</p>
 *
 */


public abstract class SftpEvent {
    /**
     * Fixed at construction and never null, because the constructor asserts it.
     */
    private final Sftp source;

    /**
     * Only subclasses create events, and each must pass the client that raised it; a null source
     * is rejected here.
     */
    protected SftpEvent(Sftp source) {
        Assert.notNull(source);
        this.source = source;
    }

    /**
     * Get the source Sftp client that triggered the event.
     * @return the source Sftp client
     */

    public Sftp getSource() {
        return source;
    }

    /**
     * Invoke the appropriate <CODE>SftpListener</CODE> callback
     * method to correspond to the type of event.  For
     * example, if the event is a <CODE>SftpDownloadEvent</CODE>
     * then this method will call the <CODE>download</CODE>
     * method on the listener.
     * @param listener the listener for which the event callback should be
     * invoked
     */

    public abstract void acceptListener(SftpListener listener);
}
