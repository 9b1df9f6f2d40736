package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventException;

public class ProtocolException2 extends EventException {
    public ProtocolException2(ConsumableEvent status) {
        super(status);
    }


}
