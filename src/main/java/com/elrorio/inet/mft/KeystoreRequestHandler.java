package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface KeystoreRequestHandler extends Request.RequestHandler
{
    void handle(KeystoreRequest kr, EventContext ec);
}
