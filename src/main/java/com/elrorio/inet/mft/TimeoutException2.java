package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventException;

public class TimeoutException2 extends EventException {
    public TimeoutException2(ConsumableEvent event) {
        super(event);
    }
}
