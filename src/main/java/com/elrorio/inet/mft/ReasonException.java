package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;

public class ReasonException extends EventException {
    public final String reason;

    public ReasonException(ConsumableEvent status, String reason) {
        super(status);
        Parameters.assertNotNull(reason);
        this.reason = reason;
    }
}
