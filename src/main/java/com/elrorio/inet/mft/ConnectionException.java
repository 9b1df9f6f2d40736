package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventException;

public class ConnectionException extends EventException {
    public ConnectionException(ConsumableEvent event) {
        super(event);
    }
}
