package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventException;

public class ForwardingWrapperV
extends EventException {

    public ForwardingWrapperV(ConsumableEvent evt) {
        super( evt );
    }
}
