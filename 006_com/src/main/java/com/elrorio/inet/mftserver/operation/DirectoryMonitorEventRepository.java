package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

public interface DirectoryMonitorEventRepository extends Repository {

    Page<DirectoryMonitorEventSummary> listEvents(String monitor, PageRequest request) throws WrappedException;

    <E extends DomainEvent<?>> E getEvent(String id) throws WrappedException;

    <E extends DomainEvent<?>> void putEvent(String id, E event) throws WrappedException;

    void removeEvent(String id) throws WrappedException;

    void setEventTimestamp(String id, long timestamp)throws WrappedException;

    void removeAllEvents(String id) throws WrappedException;

    void clear() throws WrappedException;
}
