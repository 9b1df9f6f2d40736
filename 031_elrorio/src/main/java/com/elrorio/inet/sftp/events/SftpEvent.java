/*
 * Abstract base for SFTP notifications: each event carries the non-null Sftp that raised it, and
 * each subclass routes itself to its SftpListener callback through accept.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.Sftp;

/**
 * Containers for SFTP events.
 *
 * @see SftpListener
 */
public abstract class SftpEvent {

    protected final Sftp source;
    public static int eventCount;

    protected SftpEvent(Sftp source) {
        Preconditions.checkNotNull(source);
        this.source = source;
    }

    public Sftp getSource() {
        return source;
    }

    public abstract void accept(SftpListener listener);
}
