package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

public interface DirectoryStateStore extends Repository {

    DirectoryState getState(String monitor, String pathname) throws WrappedException;

    void saveState(String monitor, DirectoryState state) throws WrappedException;

    void updateState(String monitor, DirectoryState update) throws WrappedException;

    void renameState(String oldMonitorName, String newMonitorName) throws WrappedException;

    void deleteState(String monitor) throws WrappedException;

    void clear() throws WrappedException;
}
