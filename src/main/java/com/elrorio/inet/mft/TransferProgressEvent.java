package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventException;

public class TransferProgressEvent extends EventException {
    private static final long serialVersionUID = -378930366852129419L;
    public final long x;
    public final long y;
    
    public TransferProgressEvent(ConsumableEvent consumableEvent, long x, long y) {
        super(consumableEvent);
        this.x = x;
        this.y = y;
    }
}
