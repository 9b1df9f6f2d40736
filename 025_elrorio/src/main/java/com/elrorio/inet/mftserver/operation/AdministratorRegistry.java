package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.WrappedException;
import com.elrorio.util.Registry;

import java.util.List;

public interface AdministratorRegistry extends Registry {
    public List<com.elrorio.inet.mft.Administrator> listAdministrators() throws WrappedException;

    public boolean exists(String administratorName) throws WrappedException;

    public boolean authenticate(String administratorName, String administratorSuppliedPassword) throws WrappedException;

    public Administrator getAdministrator(String administratorName) throws WrappedException;

    public com.elrorio.inet.mft.Administrator findAdministrator(String administratorName) throws WrappedException;

    public AccessLevel getAccessLevel(Administrator administrator) throws WrappedException;

    public AccessLevel getPermissions(Administrator administrator) throws WrappedException;

    public void remove(Administrator administrator) throws WrappedException;
    
    public void removeByName(String administratorName) throws WrappedException;

    public void clear() throws WrappedException;
}
