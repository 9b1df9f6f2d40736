package com.elrorio.inet;

public interface MessageHandler7 extends BaseListener {
    void handle(SlidingWindowPacket packet);
}
