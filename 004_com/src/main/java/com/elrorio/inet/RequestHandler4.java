package com.elrorio.inet;

public interface RequestHandler4 extends Tagged2
{

    public abstract void handle(NamedValueMessage theirs, com.elrorio.Writer2<Message2> writer);
}
