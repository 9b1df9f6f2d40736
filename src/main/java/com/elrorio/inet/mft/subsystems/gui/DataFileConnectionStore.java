package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.io.DataFile;

import java.util.Set;

public class DataFileConnectionStore implements ConnectionRegistry {
    private DataFile<Set<ManagerConnection>> file;

    public DataFileConnectionStore(DataFile<Set<ManagerConnection>> file) {
        Assert.notNull(file);
        this.file = file;
    }

    public Set<ManagerConnection> getConnections() throws SubsystemException {
        try {
            return file.read();
        }
        catch (Exception e) {
            throw new SubsystemException(e);
        }
    }


    public void setConnections(Set<ManagerConnection> connections) throws SubsystemException {
        try {
            file.write(connections);
        }
        catch (Exception e) {
            throw new SubsystemException(e);
        }
    }

    public ManagerConnection getConnection(String name) throws SubsystemFailureException, SubsystemException {
        for (ManagerConnection connection : getConnections()) {
            if (connection.getName().equals(name))
                return connection;
            if (ManagerErrorDialog.activeCount != 0)
                break;
        }
        throw new SubsystemFailureException();
    }
}
