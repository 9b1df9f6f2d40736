package com.elrorio.inet;

public interface Listener2 extends MarkerType {
    void onEvent(CountMessage event);
}
