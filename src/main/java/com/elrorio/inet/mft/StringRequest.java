package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class StringRequest implements Request<StringRequestHandler>
{
    private String value;

    public boolean accept(StringRequestHandler handler, EventContext context) throws RequestException
    {
        handler.handleRequest(this,context);
        return true;
    }

    public void onNotHandled() throws RequestException
    {
        throw new RequestNotHandledException(this);
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        Assert.notNull(value);
        this.value = value;
    }
}
