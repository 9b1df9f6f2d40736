/*
 * Carries the single path of a delete, passed once through Utils.normalizePath when the event is
 * built, and read back through getSource or toString.
 */
package com.elrorio.ftpsync.event;

import com.elrorio.ftpsync.process.Utils;

public class FtpSyncDeleteEvent {
    private String source;

    /**
     * Creates a new FtpSyncDeleteEvent.
     *
     * @param source path to delete.
     */
    public FtpSyncDeleteEvent(String source) {
        this.source = Utils.normalizePath(source);
    }

    public String getSource() {
        return source;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("FtpSyncDeleteEvent");
        buf.append(" source=");
        buf.append(source);
        // With a source of x, the text is "FtpSyncDeleteEvent source=x".
        return buf.toString();
    }
}
