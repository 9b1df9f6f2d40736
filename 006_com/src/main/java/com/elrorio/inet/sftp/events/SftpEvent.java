/*
 * Abstract base for events raised by an Sftp instance: it stores a non-null source and lets each
 * subclass hand itself to the matching SftpListener method through accept.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Parameters;

public abstract class SftpEvent {

    protected final Sftp source;

    /**
     * Static array shared by all events; subclass constructors read or replace it.
     */
    private static int[] flags;

    static {
        if (getFlags() == null) {
            setFlags(new int[2]);
        }
    }

    protected SftpEvent(Sftp source) {
        Parameters.assertNotNull(source);
        this.source = source;
    }

    public Sftp getSource() {
        return source;
    }

    public abstract void accept(SftpListener listener);

    public static void setFlags(int[] flags) {
        SftpEvent.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
