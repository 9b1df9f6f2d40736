package com.elrorio.inet;

import java.util.EventObject;

public class ValueEvent extends EventObject
{

    private Object origin;
    private Object value;
    private String name;

    public ValueEvent(Object source, Object value, String name)
    {
        super(source);

        origin = source;
        this.value = value;
        this.name = name;
    }

    @Override
    public Object getSource()
    {
        return origin;
    }

    public Object getValue()
    {
        return value;
    }

    public String getName()
    {
        return name;
    }
}
