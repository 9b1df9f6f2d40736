package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Storage;
import com.elrorio.util.StorageException;

import java.util.List;

public interface SearchStore extends Storage {

    List<String> listSearchNames(String searchBoxName) throws StorageException;

    List<LogSearch> listSearches(String searchBoxName) throws StorageException;

    Page<LogSearch> getSearchPage(String transferId, PageRequest pageRequest) throws StorageException;

    LogSearch getSearch(String transferId, String searchId) throws StorageException;

    List<LogRecord> getRecords(String transferId, String searchId, int limit) throws StorageException;

    RecordIterator iterateRecords(String transferId, String searchId) throws StorageException;

    LogSearch saveSearch(String searchBoxName, LogSearch transferId) throws StorageException;

    void addRecord(String transferId, String searchId, LogRecord record) throws StorageException;

    void updateSearch(String searchBoxName, LogSearch search) throws StorageException;

    void resetSearches(String searchBoxName) throws StorageException;

    void deleteSearch(String searchBoxName, String searchId) throws StorageException;

    void markSearchActive(String searchBoxName, String searchId) throws StorageException;

    void removeSearches(String searchBoxName) throws StorageException;

    void clear() throws StorageException;

}
