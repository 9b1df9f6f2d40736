package com.elrorio.inet.mftserver.operation.log;

final class NoOpLogEventSink implements LogEventSink {
    @Override
    public void logEvent(String domain,String message) {}

    @Override
    public void logError(Throwable tale) {}
}
