package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class SilentRequest
    implements Request<ThemeRequestHandler>{

    public boolean accept(ThemeRequestHandler handler, EventContext context) throws RequestException{
        handler.handleRequest(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException{}

}
