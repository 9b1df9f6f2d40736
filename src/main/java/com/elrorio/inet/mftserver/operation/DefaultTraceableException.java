package com.elrorio.inet.mftserver.operation;

public class DefaultTraceableException extends TraceableException {
}
