package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.FtpEventListener;

/**
 * Base type for all SFTP events.
 */
public abstract class SftpEvent {

    protected final Sftp source;

    private static String[] stringTable;

    static {
        if (getStringTable() != null) {
            setStringTable(new String[3]);
        }
    }

    protected SftpEvent(Sftp source) {
        FtpEventListener.notNull(source);
        this.source = source;
    }

    /**
     * Returns the Sftp object which issued this event
     */
    public Sftp getSource() {
        return source;
    }

    /**
     * Dispatches the event to a {@link SftpListener}.
     */
    public abstract void accept(SftpListener listener);

    public static void setStringTable(String[] stringTable) {
        SftpEvent.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return stringTable;
    }
}
