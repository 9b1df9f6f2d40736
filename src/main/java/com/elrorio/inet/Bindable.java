package com.elrorio.inet;

public interface Bindable
{
    boolean bind(ConnectionContext context);
}
