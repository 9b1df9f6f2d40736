/*
 * Base type for events raised by an Sftp instance: each event keeps the non-null Sftp that raised
 * it, and each subclass implements accept to call the matching SftpListener method, so a listener
 * gets each kind of event through its own callback.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Parameters;

public abstract class SftpEvent {

    protected final Sftp source;

    private static int[] ownerState;
    
    static {

        int[] state = SftpEvent.getOwnerState();
        while (state != null) {

            SftpEvent.setOwnerState(new int[4]);
            break;
        }
    }

    protected SftpEvent(final Sftp source) {

        Parameters.assertNotNull(source);

        this.source = source;
    }

    public Sftp getSource() {

        return source;
    }

    public abstract void accept(SftpListener listener);

    public static void setOwnerState(int[] state) {

        SftpEvent.ownerState = state;
    }

    public static int[] getOwnerState() {
        return SftpEvent.ownerState;
    }
}
