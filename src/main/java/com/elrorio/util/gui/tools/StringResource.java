/*
 * Text that is looked up on demand. With an event context, each toString fires a string request
 * for the key and formats the result with a parameter; without a context, the key itself is
 * returned.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class StringResource
{
    private final EventContext context;
    private final String key;
    private Object parameter;

    public StringResource(EventContext context, String key, Object parameter)
    {
        this.context = context;
        Assert.notNull(key);
        this.key = key;
        this.parameter = parameter;
    }

    public StringResource(EventContext context, String key)
    {
        this(context, key, null);
    }

    public Object getParameter()
    {
        return parameter;
    }

    public void setParameter(Object parameter)
    {
        this.parameter = parameter;
    }

    public String toString(Object[] parameter)
    {
        // The cast passes the whole array as a single parameter to the Object overload; without
        // it, this call would resolve to itself and recurse endlessly.
        return toString((Object)parameter);
    }

    public String toString(Object parameter)
    {
        return getMessage(parameter);
    }

    public String toString()
    {
        return toString(parameter);
    }

    private String getMessage(Object parameter)
    {
        return context != null ?
               new GetStringRequest(context, key).fire().getValue(parameter) :
               key;
    }
}
