package com.elrorio.inet;

public interface ResultListener2 extends BaseListener {

    void handle(TimestampedMessage message);
}
