package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Debug;

/**
 * Sftp event superclass.
 */
public abstract class SftpEvent {
    protected final Sftp source;
	public static boolean sftpEventFlag = false;

    /**
     * Constructs an <code>SftpEvent</code>.
     * @param source the <code>Sftp</code> source.
     * @exception NullPointerException if <code>source</code> is <code>null</code>.
     */
    protected SftpEvent(Sftp source) {
        Debug.checkNotNull(source);
        this.source = source;
    }

    /**
     * Returns <code>Sftp</code> source.
     * @return the <code>Sftp</code> source.
     */
    public Sftp getSource() {
        return source;
    }

    /**
     * Accepts an <code>SftpListener</code>. Used for process flow.
     * @param listener the <code>SftpListener</code>.
     */
    public abstract void accept(SftpListener listener);
}
