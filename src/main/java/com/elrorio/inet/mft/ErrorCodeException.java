package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventException;

public class ErrorCodeException extends EventException {
    private static final long serialVersionUID = -5715291655233379756L;
    public final int code;

    public ErrorCodeException(ConsumableEvent event, int code) {
        super(event);
        this.code = code;
    }
}
