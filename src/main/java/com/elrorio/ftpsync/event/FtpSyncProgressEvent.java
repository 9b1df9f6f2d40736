/*
 * Holds one snapshot of a transfer's progress: source and destination paths, the bytes counted so
 * far, a total byte count and an int mode. Every value is fixed at construction and read back
 * through getters; toString writes the two byte counts as a sentence.
 */
package com.elrorio.ftpsync.event;

import com.elrorio.ftpsync.process.Utils;

public class FtpSyncProgressEvent {

    private String source;
    private String destination;
    private long bytes;
    private long totalBytes;
    private int mode;
  
      public FtpSyncProgressEvent(String source, String destination, long bytes, long totalBytes, int mode) {
        // A null path is not normalized and stays null, so its getter returns null and toString
        // prints "null" for it.
        if (source != null)
            this.source = Utils.normalizePath(source);
        if (destination != null)
            this.destination = Utils.normalizePath(destination);
        // Both counts are stored as given, and neither is checked against the other.
        this.bytes = bytes;
        this.totalBytes = totalBytes;
        // Stored without checks, returned by getMode, and left out of toString.
        this.mode = mode;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("FtpSyncProgressEvent");
        buf.append(" source=");
        buf.append(source);
        buf.append(" destination=");
        buf.append(destination);
        // With 512 bytes of 2048, the text ends "transferred 512 bytes of 2048 bytes." and no
        // ratio is computed.
        buf.append(" transferred ");
        buf.append(bytes);
        buf.append(" bytes of ");
        buf.append(totalBytes);
        buf.append(" bytes.");
        return buf.toString();
    }

    public long getBytes() {
        return bytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getMode() {
        return mode;
    }
}
