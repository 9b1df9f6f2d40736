package com.elrorio.inet.mftserver.operation.log;

public interface LogErrorListener
{
    LogErrorListener noOp = new NoOpLogErrorListener();

    void log( String _record, String _error );

    void logException( Throwable _error );
}
