package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Environment2;
import com.elrorio.util.Repository;

import java.util.List;

public interface AdministratorOperations2 extends Repository {

    List<com.elrorio.inet.mft.Administrator> listAdministrators() throws Environment2;

    boolean exists(String name) throws Environment2;

    boolean authenticate(String name, String password) throws Environment2;

    Administrator getAdministrator(String name) throws Environment2;

    com.elrorio.inet.mft.Administrator findAdministrator(String name) throws Environment2;

    AdministratorRecord getSettings(Administrator administrator) throws Environment2;

    AdministratorRecord getStatus(Administrator administrator) throws Environment2;

    void removeAdministrator(Administrator administrator) throws Environment2;

    void removeByName(String name) throws Environment2;

    void clear() throws Environment2;
}
