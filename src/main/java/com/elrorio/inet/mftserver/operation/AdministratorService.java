package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ProcessingException;
import com.elrorio.util.Repository;

import java.util.List;

public interface AdministratorService extends Repository {

    List<com.elrorio.inet.filetransfer.Administrator> getAdministrators() throws ProcessingException;

    boolean exists(String name) throws ProcessingException;

    boolean authenticate(String username, String password) throws ProcessingException;

    Administrator getAdministrator(String name) throws ProcessingException;

    com.elrorio.inet.filetransfer.Administrator find(String administrator) throws ProcessingException;

    AdministratorPermissions getPermissions(Administrator administrator) throws ProcessingException;

    AdministratorPermissions getEffectivePermissions(Administrator administrator) throws ProcessingException;

    void save(Administrator administrator) throws ProcessingException;

    void remove(String administrator) throws ProcessingException;

    void clear() throws ProcessingException;
}
