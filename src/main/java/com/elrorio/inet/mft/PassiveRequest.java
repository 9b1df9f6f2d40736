package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class PassiveRequest
    implements Request<PassiveRequestHandler>{

    @Override
    public boolean accept(PassiveRequestHandler handler, EventContext context) throws RequestException{
        handler.handle23(this, context);

        return false;
    }

    @Override
    public void onNotHandled() throws RequestException{}
    
}
