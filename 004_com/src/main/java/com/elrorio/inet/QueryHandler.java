package com.elrorio.inet;

public interface QueryHandler extends Tagged2
{

    public abstract void handle(StatusRequest request, com.elrorio.Writer2<Message2> writer);
}
