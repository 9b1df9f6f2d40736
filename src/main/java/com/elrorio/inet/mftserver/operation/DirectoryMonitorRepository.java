package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.ConfigException;
import com.elrorio.util.Repository;

import java.util.List;

/**
 * Provides persistence of {@link DirectoryMonitor} entities.
 *
 */
public interface DirectoryMonitorRepository extends Repository {

    /**
     * Returns a list of monitor names filtered by the given owner {@code name}.
     *
     * @param owner owner names to filter monitors by.
     * @return a list of monitor names.
     */
    List<String> listMonitorNames(String domain, String[] owner) throws ConfigException;

    /**
     * Counts all {@link DirectoryMonitor} entities belonging to a virtual server identified by the given {@code domain}.
     *
     * @param domain domain of the virtual server to count monitors of.
     * @return monitor count.
     */
    int countMonitors(String domain) throws ConfigException;

    /**
     * Returns a {@link DirectoryMonitor} instance that belongs to a virtual server identified by the given {@code domain}.
     *
     * @param domain domain of the virtual server to query monitor by.
     * @param name name of the monitor to query by.
     * @return monitor instance or {@code null} if not found.
     */
    DirectoryMonitor getMonitor(String domain, String name) throws ConfigException;

    /**
     * Returns a {@link DirectoryMonitor} instance that belongs to a virtual server identified by the given {@code domain}.
     *
     * @param domain domain of the virtual server to query monitor by.
     * @param name name of the monitor to query by.
     * @param owners list of owner names to query monitor by.
     * @return monitor instance or {@code null} if not found.
     */
    DirectoryMonitor getMonitorByOwners(String domain, String name, String... owners) throws ConfigException;

    /**
     * Returns a page containing a {@link Page#getContent subset} of {@link DirectoryMonitor} entities belonging to a
     * virtual server identified by the given {@code domain}.
     *
     * @param page configuration of the monitor page to query.
     * @param owner owner name to filter monitors by.
     * @param domain domain of the virtual server to query monitor by.
     * @return page containing a subset of {@link DirectoryMonitor} entities.
     */
    Page<DirectoryMonitor> getMonitorPage(String domain, PageRequest page, String... owner) throws ConfigException;

    /**
     * Returns a page containing a {@link Page#getContent subset} of {@link DirectoryMonitor} entities belonging to a
     * given monitor owner and other owners set belonging to a virtual server identified by the given {@code domain}.
     *
     * @param monitorOwner owner name of the monitor.
     * @param page configuration of the monitor page to query.
     * @param otherOwners owner name to filter monitors by.
     * @param domain domain of the virtual server to query monitor by.
     * @return page containing a subset of {@link DirectoryMonitor} entities.
     */
    Page<DirectoryMonitor> getMonitorPageByOwner(String domain, PageRequest page, String monitorOwner, String... otherOwners) throws ConfigException;

    /**
     * Persists the given {@link DirectoryMonitor}. The monitor is associated with a virtual server identified by the
     * given {@code domain}.
     *
     * @param domain domain of the virtual server.
     * @param monitor monitor object to persist.
     * @return monitor entity previously associated with the given {@code domain}.
     */
    DirectoryMonitor putMonitor(String domain, DirectoryMonitor monitor) throws ConfigException;


    /**
     * Updates the given {@link DirectoryMonitor}. The monitor is associated with a virtual server identified by the
     * given {@code domain}.
     *
     * @param domain domain of the virtual server.
     * @param monitor monitor object to persist.
     * @return monitor entity.
     */
    DirectoryMonitor updateMonitor(String domain, DirectoryMonitor monitor) throws ConfigException;

    /**
     * Sets timeout of the {@link DirectoryMonitor} instance belonging to a virtual server identified by the given {@code domain}.
     *
     * @param domain domain of the virtual server.
     * @param name name of the monitor to set timeout for.
     * @param timeout timeout (in milliseconds) to set.
     */
    void setMonitorTimeout(String domain, String name, long timeout) throws ConfigException;

    /**
     * Removes the {@link DirectoryMonitor} instance that belongs to a virtual server identified by
     * the given {@code domain}.
     *
     * @param domain domain of the virtual server.
     * @param name name of the monitor to remove.
     * @param owners owners names of the monitor to remove.
     */
    void removeMonitor(String domain, String name, String... owners) throws ConfigException;

    /**
     * Removes all {@link DirectoryMonitor} entities associated with a virtual server identified by the given {@code domain}.
     *
     * @param domain domain of the virtual server.
     */
    void deleteMonitor(String domain) throws ConfigException;

    void clear() throws ConfigException;
}
