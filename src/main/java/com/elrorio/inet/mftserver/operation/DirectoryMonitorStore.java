package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.List;

public interface DirectoryMonitorStore extends Repository {

    List<String> listNames(String tenant, String[] owners) throws WrappedException;

    int countMonitors(String tenant) throws WrappedException;

    DirectoryMonitor getMonitor(String tenant, String name) throws WrappedException;

    DirectoryMonitor findMonitor(String tenant, String path, String... owners) throws WrappedException;

    Page<DirectoryMonitor> listMonitors(String tenant, PageRequest request, String... owners) throws WrappedException;

    Page<DirectoryMonitor> listMonitorsFiltered(String tenant, PageRequest request, String filter, String... owners) throws WrappedException;

    DirectoryMonitor saveMonitor(String tenant, DirectoryMonitor monitor) throws WrappedException;

    DirectoryMonitor updateMonitor(String tenant, DirectoryMonitor monitor) throws WrappedException;

    void setMonitorTimeout(String tenant, String name, long timeout) throws WrappedException;

    void setMonitorOwners(String tenant, String name, String... owners) throws WrappedException;

    void deleteMonitor(String tenant) throws WrappedException;

    void clear() throws WrappedException;
}
