package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.ServiceComponent;
import com.elrorio.util.WrappedException;

public interface LogRecordWriter extends ServiceComponent, AutoCloseable
{
    LogRecordWriter noOp = new NoOpLogRecordWriter();

    void write( LogRecord _record, LogErrorListener _logErrorListener ) throws WrappedException;

    @Override
    void close();
}
