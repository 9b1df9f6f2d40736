package com.elrorio.inet;

import java.util.EventObject;

public class ObjectEvent extends EventObject
{

    public ObjectEvent(Object src)
    {
        super(src);
    }
}
