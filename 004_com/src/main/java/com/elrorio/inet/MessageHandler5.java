package com.elrorio.inet;

public interface MessageHandler5 extends MarkerType {

    void handle(TimestampedMessage message);

}
