/*
 * Base for transfer-completed events, holding the file name, size and time that subclasses pass
 * in. The name must pass Assert.isValidString, while size and time are stored without checks.
 */
package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Assert;

public abstract class ScpTransferCompletedEvent extends ScpEvent {

    private String filename;
    private long size;
    private long time;

    protected ScpTransferCompletedEvent(Scp source, String filename, long size, long time) {
        super(source);
        Assert.isValidString(filename);
        this.filename = filename;
        this.size = size;
        this.time = time;
    }

    public String getFilename() {
        return filename;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }
}
