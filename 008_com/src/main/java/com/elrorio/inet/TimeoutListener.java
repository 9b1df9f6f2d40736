package com.elrorio.inet;

public interface TimeoutListener {

    void onTimeout(MessageStream stream, long elapsed);
}
