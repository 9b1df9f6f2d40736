package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Repository;

import java.io.InputStream;

public interface ManagementLogService extends Repository {

    Page<ManagementLogRecord> getPage(PageRequest pageRequest) throws FlowGuard;

    InputStream exportStream() throws FlowGuard;

    ManagementLogRecord addRecord(ManagementLogRecord record) throws FlowGuard;


    void purgeExpired(long version) throws FlowGuard;

    void clear() throws FlowGuard;

}
