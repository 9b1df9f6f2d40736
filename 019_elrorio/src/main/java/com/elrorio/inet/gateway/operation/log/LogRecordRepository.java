package com.elrorio.inet.gateway.operation.log;

import com.elrorio.util.Service;
import com.elrorio.util.ServiceException;

import java.util.List;

public interface LogRecordRepository extends Service, AutoCloseable {

    LogRecordRepository EMPTY = new EmptyLogRecordRepository();

    void open() throws ServiceException;

    void flush() throws ServiceException;

    List<LogRecord> readRecords(int size) throws ServiceException;

    void writeRecord(LogRecord logRecord) throws ServiceException;

    @Override
    void close();
}
