package com.elrorio.inet.mftserver.operation.log;

public interface LogEventSink {
    LogEventSink NO_OP = new NoOpLogEventSink();

    void logEvent(String domain,String message);

    void logError(Throwable tale);
}
