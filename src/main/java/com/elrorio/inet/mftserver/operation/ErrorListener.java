package com.elrorio.inet.mftserver.operation;

public interface ErrorListener {

    void onError(MidnightScheduler scheduler, Throwable throwable);
}
