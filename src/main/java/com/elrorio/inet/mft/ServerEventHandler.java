package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface ServerEventHandler extends EventHandler {
    void handle(PhoneAuthSubviewsRequest phoneAuthSubviewsRequest);
}
