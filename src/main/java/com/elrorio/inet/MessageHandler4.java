package com.elrorio.inet;

public interface MessageHandler4
{
    void handle(ChannelEndpoint message);
}
