/*
 * Lets a StringValuesRequestHandler store a String array on an initially empty request. getValues
 * returns that same array, not a copy, and returns null before any setValues call.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class StringValuesRequest implements Request<StringValuesRequestHandler> {

    private String[] values;

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        Assert.notNull(values);
        this.values = values;
    }

    @Override
    public boolean accept(StringValuesRequestHandler handler, EventContext context) throws RequestException {
        try {
            // Handler exceptions surface only as RequestException, and the handler's boolean
            // passes through unchanged.
            return handler.handle(this, context);
        } catch (Exception e) {
            throw new RequestException(this, e);
        }
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
