/*
 * Records the end of a sync run: the source and destination paths, each passed through
 * Utils.normalizePath in the constructor, and a long time value. Every field is set once in the
 * constructor, read back through getters, and rendered by toString.
 */
package com.elrorio.ftpsync.event;

import com.elrorio.ftpsync.process.Utils;

public class FtpSyncEndEvent {

    private String source;
    private String destination;
    /**
     * Stored exactly as passed in: it is neither checked nor converted, so its unit is whatever
     * the caller supplies.
     */
    private long time;

    /**
     * Creates a new FtpSyncEndEvent.
     *
     * @param source      source path.
     * @param destination destination path.
     * @param time        time value of the event.
     */
    public FtpSyncEndEvent(String source, String destination, long time) {
        this.source = Utils.normalizePath(source);
        this.destination = Utils.normalizePath(destination);
        this.time = time;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }

    public long getTime() {
        return time;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("FtpSyncEndEvent");
        buf.append(" source=");
        buf.append(source);
        buf.append(" destination=");
        buf.append(destination);
        // With a time of 42, the text ends in " time=42".
        buf.append(" time=");
        buf.append(time);
        return buf.toString();
    }
}
