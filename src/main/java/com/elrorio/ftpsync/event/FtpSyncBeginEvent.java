package com.elrorio.ftpsync.event;

import com.elrorio.ftpsync.process.Utils;

/**
 * Both paths are normalized once at construction, so the getters return the normalized form rather
 * than the caller's strings.
 */
public class FtpSyncBeginEvent {

    private String source;
    private String destination;

    /**
     * Creates a new FtpSyncBeginEvent.
     *
     * @param source      source path.
     * @param destination destination path.
     */
    public FtpSyncBeginEvent(String source, String destination) {
        // Utils.normalizePath runs on every value, so two events built from differently written
        // but equivalent paths end up holding the same path.
        this.source = Utils.normalizePath(source);
        this.destination = Utils.normalizePath(destination);
    }

    /**
     * Returns the sync event source.
     *
     * @return the sync event source.
     */
    public String getSource() {
        return source;
    }

    /**
     * Return the sync event destination.
     *
     * @return the sync event destination.
     */
    public String getDestination() {
        return destination;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("FtpSyncBeginEvent");
        buf.append(" source=");
        buf.append(source);
        buf.append(" destination=");
        buf.append(destination);
        return buf.toString();
    }
}
