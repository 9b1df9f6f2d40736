package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.UtilityException;
import com.elrorio.util.Repository;

import java.util.List;

public interface AuditService extends Repository {

    List<String> listSearchNames(String applicationId) throws UtilityException;

    List<LogSearch> listSearches(String applicationId) throws UtilityException;

    Page<LogSearch> getSearchPage(String applicationId, PageRequest pageRequest) throws UtilityException;

    LogSearch getSearch(String applicationId, String search) throws UtilityException;

    List<LogRecord> getRecords(String applicationId, String search, int maxRecords) throws UtilityException;

    RecordIterator getIterator(String applicationId, String search) throws UtilityException;

    LogSearch saveSearch(String applicationId, LogSearch search) throws UtilityException;

    void addRecord(String applicationId, String search, LogRecord record) throws UtilityException;

    void putSearch(String applicationId, LogSearch search) throws UtilityException;

    void removeAllSearches(String applicationId) throws UtilityException;

    void deleteSearch(String applicationId, String search) throws UtilityException;

    void exportSearch(String applicationId, String exportPath) throws UtilityException;

    void clearLog(String applicationId) throws UtilityException;

    void clear() throws UtilityException;
}
