package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Repository;

import java.io.InputStream;

public interface ManagementLogStore extends Repository, ManagementLogSink {

    Page<ManagementLogRecord> getPage(PageRequest request) throws WrappedException;

    InputStream export() throws WrappedException;

    void deleteOlderThan(long date) throws WrappedException;

    void clear() throws WrappedException;
}
