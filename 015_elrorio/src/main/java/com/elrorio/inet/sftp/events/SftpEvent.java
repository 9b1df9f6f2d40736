/*
 * Base for events raised by an Sftp source; it rejects a null source and lets each subclass route
 * itself to a listener through accept.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Preconditions;

public abstract class SftpEvent {

    protected final Sftp source;

    protected SftpEvent(Sftp source) {
        Preconditions.checkNotNull(source);
        this.source = source;
    }

    public Sftp getSource() {
        return source;
    }

    public abstract void accept(SftpListener listener);
}
