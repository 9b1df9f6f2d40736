package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.ServiceComponent;
import com.elrorio.util.WrappedException;

import java.util.Date;
import java.util.List;

public interface LogRecordStore extends LogRecordWriter, ServiceComponent
{
    Long getRecordCount();

    List<LogRecord> getRecords( int _maxCount ) throws WrappedException;

    RecordIterator iterateRecords( Date _previousEnd, Date _currentEnd ) throws WrappedException;

    void purgeRecords( long _minimumTimestamp ) throws WrappedException;

    void flush() throws WrappedException;
}
