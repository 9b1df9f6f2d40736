/*
 * Repository of DirectoryState objects keyed by namespace, with lookup by namespace and name plus
 * put, replace, rename, remove and clear; each method can throw UtilityException.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.UtilityException;
import com.elrorio.util.Repository;

public interface DirectoryStateStore extends Repository {

    DirectoryState getState(String namespace, String name) throws UtilityException;
    void putState(String namespace, DirectoryState state) throws UtilityException;
    void replaceState(String namespace, DirectoryState state) throws UtilityException;
    void renameState(String namespace, String name) throws UtilityException;
    void removeState(String namespace) throws UtilityException;
    void clear() throws UtilityException;

}
