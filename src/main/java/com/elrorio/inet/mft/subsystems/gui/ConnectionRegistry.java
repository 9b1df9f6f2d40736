package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;

import java.util.Set;

public interface ConnectionRegistry {
    
    Set<ManagerConnection> getConnections() throws SubsystemException;

    void setConnections(Set<ManagerConnection> connections) throws SubsystemException;
    ManagerConnection getConnection(String key) throws SubsystemFailureException, SubsystemException;

}
