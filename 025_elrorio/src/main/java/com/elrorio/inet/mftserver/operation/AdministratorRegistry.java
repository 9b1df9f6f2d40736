package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.OperationException2;
import com.elrorio.util.Registry;

import java.util.List;

public interface AdministratorRegistry extends Registry {
    public List<com.elrorio.inet.mft.Administrator> listAdministrators() throws OperationException2;

    public boolean exists(String administratorName) throws OperationException2;

    public boolean authenticate(String administratorName, String administratorSuppliedPassword) throws OperationException2;

    public Administrator getAdministrator(String administratorName) throws OperationException2;

    public com.elrorio.inet.mft.Administrator findAdministrator(String administratorName) throws OperationException2;

    public AccessLevel getAccessLevel(Administrator administrator) throws OperationException2;

    public AccessLevel getPermissions(Administrator administrator) throws OperationException2;

    public void remove(Administrator administrator) throws OperationException2;
    
    public void removeByName(String administratorName) throws OperationException2;

    public void clear() throws OperationException2;
}
