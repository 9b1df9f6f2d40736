package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;

public class DetailedException extends EventException {
    public final String detail;

    public DetailedException(ConsumableEvent status, String detail) {
        super(status);
        Parameters.assertNotNull(detail);
        this.detail = detail;
    }
}
