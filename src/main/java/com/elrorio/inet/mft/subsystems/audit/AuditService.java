package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.Repository;

import java.util.List;

public interface AuditService extends Repository {

    void start()
            throws ProcessingException;

    void stop()
            throws ProcessingException;

    boolean isRunning()
            throws ProcessingException;

    void compact()
            throws ProcessingException;

    void bind(AuditService service)
            throws ProcessingException;

    void flush()
            throws ProcessingException;

    void refresh()
            throws ProcessingException;

    public List<LogRecord> loadRecords(String userId, String searchName, int limit)
            throws ProcessingException;

    public RecordIterator openRecords(String userId, String searchName)
            throws ProcessingException;

    public void addRecord(String authenticatedUserId, String username, LogRecord record)
            throws ProcessingException;

    public void removeSearch(String userId, String searchName)
            throws ProcessingException;

    public void purgeSearch(String userId)
            throws ProcessingException;

    public void clear()
            throws ProcessingException;
}
