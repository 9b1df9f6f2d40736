package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventException;

public class ConnectionOptionsZ extends EventException {
    private static final long serialVersionUID = -2756559453090556388L;
    public final Integer value;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean seekPostOffsetAvailable;
    public final boolean lastFlag;
    
    public ConnectionOptionsZ(ConsumableEvent consumableEvent, Integer value, boolean firstFlag, boolean secondFlag, boolean seekPostOffsetAvailable, boolean lastFlag) {
        super(consumableEvent);
        this.value = value;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.seekPostOffsetAvailable = seekPostOffsetAvailable;
        this.lastFlag = lastFlag;
    }
}
