package com.elrorio;

class InternalRuntimeException
    extends RuntimeException
{
    private InternalRuntimeException()
    {
    }

    private InternalRuntimeException(String msg)
    {
        super(msg);
    }

    InternalRuntimeException(String msg, EmptyMarker marker)
    {
        this(msg);
    }
}
