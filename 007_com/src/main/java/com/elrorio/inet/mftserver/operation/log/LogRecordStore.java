package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.UtilException;
import com.elrorio.util.Provider2;

import java.util.Date;
import java.util.List;

public interface LogRecordStore extends LogWriter, Provider2 {
    Long getLastRecordId();

    List<LogRecord> getRecentRecords(int n) throws UtilException;

    RecordIterator getRecords(Date after,Date before) throws UtilException;

    void deleteRecordsBefore(long date) throws UtilException;

    void flush() throws UtilException;
}
