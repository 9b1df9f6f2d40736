package com.elrorio.inet;

import java.util.EventListener;

public interface StatusListener2 extends EventListener {

    void onEvent(StatusEvent event);

    void onEvent(TransferEvent3 event);

    void onEvent(ExceptionEvent event);
}
