package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Repository;

import java.util.List;

public interface DirectoryMonitorService extends Repository {

    List<String> listMonitors(String prefix, String[] sortCriteria) throws FlowGuard;

    DirectoryMonitor getMonitor(String prefix, String name) throws FlowGuard;

    DirectoryMonitor getMonitorByPattern(String prefix, String directory, String... patterns) throws FlowGuard;

    Page<DirectoryMonitor> getMonitorPage(String prefix, PageRequest pageRequest, String... patterns) throws FlowGuard;

    Page<DirectoryMonitor> findMonitorPage(String prefix, PageRequest pageRequest, String needle, String... patterns) throws FlowGuard;

    DirectoryMonitor addMonitor(String prefix, DirectoryMonitor monitor) throws FlowGuard;

    DirectoryMonitor updateMonitor(String prefix, DirectoryMonitor monitor) throws FlowGuard;

    void removeMonitor(String prefix, String name, String... moreNames) throws FlowGuard;

    void purgeMonitor(String prefix) throws FlowGuard;

    void clear() throws FlowGuard;
}
