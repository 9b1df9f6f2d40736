package com.elrorio.inet.mftserver.operation.log;

public class LogException extends Exception
{
    public static LogException wrap( Throwable _throwable )
    {
        return _throwable instanceof LogException ? (LogException) _throwable : new LogException( _throwable );
    }

    public LogException()
    {
    }

    public LogException( String _message )
    {
        super( _message );
    }

    public LogException( String _message, Throwable _throwable )
    {
        super( _message, _throwable );
    }

    public LogException( Throwable _throwable )
    {
        super( _throwable.getMessage() != null ? _throwable.getMessage() : _throwable.toString(), _throwable );
    }

    public LogException( String _message, Throwable _cause, boolean _enableSuppression, boolean _writableStackTrace )
    {
        super( _message, _cause, _enableSuppression, _writableStackTrace );
    }
}
