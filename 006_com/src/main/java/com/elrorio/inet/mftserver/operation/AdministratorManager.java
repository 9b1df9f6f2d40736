package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.List;

public interface AdministratorManager
extends Repository {
    public List<com.elrorio.inet.mft.Administrator> getAdministrators() throws WrappedException;

    public boolean exists(String name) throws WrappedException;

    public boolean authenticate(String name, String password) throws WrappedException;

    public Administrator loadAdministrator(String name) throws WrappedException;

    public com.elrorio.inet.mft.Administrator getAdministrator(String name) throws WrappedException;

    public RegisterRequest createAdministrator(Administrator administrator) throws WrappedException;

    public RegisterRequest updateAdministrator(Administrator administrator) throws WrappedException;

    public void deleteAdministrator(Administrator administrator) throws WrappedException;

    public void removeAdministrator(String name) throws WrappedException;

    public void clear() throws WrappedException;
}
