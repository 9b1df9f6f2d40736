package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;

import java.util.List;

public interface LogSearchStore {

    List<LogSearch> listSearches(String group);

    LogSearch getSearch(String group, String name) throws AuditException;

    void saveSearch(String group, LogSearch search) throws AuditException;

    void deleteSearch(String group, String name) throws AuditException;

    String getResults(String group, LogSearch search, int lastRecords) throws AuditException;

    RecordIterator openIterator(String group, LogSearch search) throws AuditException;

    LogRecordWriter openWriter(String group, String name) throws AuditException;
}
