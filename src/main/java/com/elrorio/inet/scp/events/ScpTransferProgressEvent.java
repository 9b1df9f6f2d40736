/*
 * Progress report for one file transfer, giving the bytes transferred so far, the total size and
 * the direction; it is dispatched to the listener's progress callback.
 */
package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Assert;

public final class ScpTransferProgressEvent extends ScpEvent {

    /**
     * These are the only accepted mode values; the constructor rejects anything outside 0 to 1.
     */
    public static final int UPLOAD = 0;
    public static final int DOWNLOAD = 1;

    private final String filename;
    private final long transferredBytes;
    private final long size;
    private final int mode;

    /**
     * The filename must be non-null, while the transferred count and size are stored without any
     * check against each other.
     */
    public ScpTransferProgressEvent(Scp source, String filename, long transferred, long size, int mode) {
        super(source);
        Assert.notNull(filename);
        Assert.inRangeInclusive(mode, 0L, 1L, "bad mode");
        this.filename = filename;
        this.transferredBytes = transferred;
        this.size = size;
        this.mode = mode;
    }

    public String getFilename() {
        return filename;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public long getSize() {
        return size;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void accept(ScpEventListener listener) {
        listener.progress(this);
    }
}
