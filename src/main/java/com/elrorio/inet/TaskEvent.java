package com.elrorio.inet;

import java.util.EventObject;

public class TaskEvent extends EventObject
{
    public TaskEvent(Object source)
    {
        super(source);
    }
}
