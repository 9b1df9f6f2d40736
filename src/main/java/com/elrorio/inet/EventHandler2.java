package com.elrorio.inet;

public interface EventHandler2 extends MarkerType
{
    void handle(OffsetEvent response);
}
