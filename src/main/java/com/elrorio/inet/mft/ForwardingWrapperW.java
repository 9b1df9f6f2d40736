package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventException;

public class ForwardingWrapperW
extends EventException {

    public ForwardingWrapperW(ConsumableEvent evt) {
        super( evt );
    }
}
