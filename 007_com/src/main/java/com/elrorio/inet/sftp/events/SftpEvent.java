/*
 * Base for SFTP events, which reach listeners by double dispatch: each subclass's accept calls the
 * matching SftpListener method with itself. The Sftp source must be non-null and is fixed when the
 * event is built. A static Parameters array is shared by every event class.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Parameters;

public abstract class SftpEvent {
    public abstract void accept(SftpListener listener);

    public Sftp getSource() {
        return source;
    }

    /**
     * A null source is rejected here, so getSource never returns null for a built event.
     */
    protected SftpEvent(Sftp source) {
        Parameters.assertNotNull(source);

        this.source = source;
    }

    protected final Sftp source;

    public static void setParameters(Parameters[] parameters) {
        SftpEvent.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    static {
        if(getParameters() != null) {
            setParameters(new Parameters[2]);
        }
    }

    private static Parameters[] parameters;
}
