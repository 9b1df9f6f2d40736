package com.elrorio.inet;

public interface ChannelListener extends BaseListener
{
    void onEvent(ErrorPacket packet);
}
