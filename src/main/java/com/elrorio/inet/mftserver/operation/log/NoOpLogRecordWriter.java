package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.LogRecord;

class NoOpLogRecordWriter implements LogRecordWriter
{
    @Override
    public void write( LogRecord _record, LogErrorListener _logErrorListener )
    {
    }

    @Override
    public void close()
    {
    }
}
