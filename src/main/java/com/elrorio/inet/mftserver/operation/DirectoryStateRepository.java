package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ConfigException;
import com.elrorio.util.Repository;

/**
 * Provides persistence of {@link DirectoryState} entities.
 *
 */
public interface DirectoryStateRepository extends Repository {

    /**
     * Returns a {@link DirectoryState} instance identified by the {@link DirectoryMonitor} {@code name} for the
     * virtual server identified by the given {@code domain}.
     *
     * @param domain domain of the virtual server.
     * @param name name of the {@link DirectoryMonitor}.
     * @return directory state instance or {@code null} if not found.
     */
    DirectoryState getState(String domain, String name) throws ConfigException;

    /**
     * Persists the given {@link DirectoryState}. The state is identified by the associated {@link DirectoryMonitor} name
     * of the virtual server identified by the given {@code domain}.
     *
     * @param domain domain of the virtual server.
     * @param state the state to persist.
     */
    void putState(String domain, DirectoryState state) throws ConfigException;

    /**
     * Updates the given {@link DirectoryState}. The state is identified by the associated {@link DirectoryMonitor} name
     * of the virtual server identified by the given {@code domain}.
     *
     * @param domain domain of the virtual server.
     * @param state the state to update.
     */
    void updateState(String domain, DirectoryState state) throws ConfigException;


    /**
     * Swaps names for {@link DirectoryState} entities belonging to {@link DirectoryMonitor} instances of the name
     * {@code oldName} and {@code newName}.
     *
     * @param oldName old name to switch.
     * @param newName new name to switch.
     */
    void moveState(String oldName, String newName) throws ConfigException;

    /**
     * Removes the {@link DirectoryState} instance that belongs to {@link DirectoryMonitor} {@code name}.
     *
     * @param name name of the {@link DirectoryMonitor} to remove instance by.
     */
    void removeState(String name) throws ConfigException;

    void clear() throws ConfigException;
}
