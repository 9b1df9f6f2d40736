package com.elrorio.inet;

public abstract class HandledMessage<H extends Tagged2> extends Message2 {

    public abstract void handle(H handler, com.elrorio.Writer2<Message2> writer);
}
