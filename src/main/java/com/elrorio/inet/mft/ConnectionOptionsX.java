package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventException;

public class ConnectionOptionsX extends EventException {
    public final Integer value;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean seekPostOffsetAvailable;
    public final boolean lastFlag;
    
    public ConnectionOptionsX(ConsumableEvent consumableEvent, Integer value, boolean firstFlag, boolean secondFlag, boolean seekPostOffsetAvailable, boolean lastFlag) {
        super(consumableEvent);
        this.value = value;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.seekPostOffsetAvailable = seekPostOffsetAvailable;
        this.lastFlag = lastFlag;
    }
}
