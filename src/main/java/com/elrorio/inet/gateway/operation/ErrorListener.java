package com.elrorio.inet.gateway.operation;

public interface ErrorListener {

    void onError(ScheduledReporter reporter, Throwable throwable);
}
