package com.elrorio.inet;

public interface DataEventListener extends MarkerType {

    void onData(IntArrayMessage ready);
}
