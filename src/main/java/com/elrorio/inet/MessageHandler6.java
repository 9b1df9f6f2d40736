package com.elrorio.inet;

public interface MessageHandler6 extends Tagged2
{
    void onMessage(CloseRequest message, com.elrorio.Writer2<Message2> writer);
}
