package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public abstract class ScpTransferCompletedEvent extends ScpEvent {
    private String filename;
    private long size;
    private long time;
    
    protected ScpTransferCompletedEvent(Scp target, String filename, long size, long time) {
        super(target);
        boolean flag = ScpEvent.flag;
        Assert.isValidString(filename);
        this.filename = filename;
        this.size = size;
        this.time = time;
        if (AbstractEvent.counter != 0) {
            ScpEvent.flag = !flag;
        }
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
