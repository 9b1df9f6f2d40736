package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.Storage;
import com.elrorio.util.StorageException;

import java.util.List;

public interface RecordStore extends Storage {

    void open() throws StorageException;

    void close() throws StorageException;

    boolean isOpen() throws StorageException;

    void flush() throws StorageException;

    void setDelegate(RecordStore delegate) throws StorageException;

    void compact() throws StorageException;

    void rotate() throws StorageException;

    List<LogRecord> getRecords(String transferId, String searchId, int limit) throws StorageException;

    RecordIterator iterateRecords(String transferId, String searchId) throws StorageException;

    void addRecord(String transferId, String searchId, LogRecord record) throws StorageException;

    void removeRecords(String transferId, String searchId) throws StorageException;

    void purgeRecords(String transferId) throws StorageException;

    void clear() throws StorageException;

}
