package com.elrorio.inet.mftserver.operation.log;

class NoOpLogErrorListener implements LogErrorListener
{
    @Override
    public void log( String _record, String _error )
    {
    }

    @Override
    public void logException( Throwable _throwable )
    {
    }
}
