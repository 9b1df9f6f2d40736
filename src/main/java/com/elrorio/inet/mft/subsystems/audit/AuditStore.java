package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.LogSearch;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.Repository;

import java.util.List;

public interface AuditStore extends Repository {
    List<String> listSearchNames(String authenticatedUserId)
            throws ProcessingException;

    List<LogSearch> listSearches(String authenticatedUserId)
            throws ProcessingException;

    Page<LogSearch> pageSearches(String authenticatedUserId, PageRequest request)
            throws ProcessingException;

    LogSearch getSearch(String authenticatedUserId, String searchName)
            throws ProcessingException;

    List<LogRecord> getRecords(String authenticatedUserId, String searchName, int maxResultRecords)
            throws ProcessingException;

    RecordIterator iterateRecords(String authenticatedUserId, String searchName)
            throws ProcessingException;

    LogSearch saveSearch(String authenticatedUserId, LogSearch search)
            throws ProcessingException;

    void appendRecord(String authenticatedUserId, String searchName, LogRecord record)
            throws ProcessingException;

    void updateSearch(String authenticatedUserId, LogSearch search)
            throws ProcessingException;

    void deleteRecords(String authenticatedUserId)
            throws ProcessingException;

    void closeSearch(String authenticatedUserId, String searchName)
            throws ProcessingException;

    void deleteSearch(String authenticatedUserId, String searchName)
            throws ProcessingException;

    void purgeRecords(String authenticatedUserId)
            throws ProcessingException;

    void clear()
            throws ProcessingException;
}
