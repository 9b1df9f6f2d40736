package com.elrorio.inet.mftserver.operation;

public interface AdministratorManager {
    public Administrator createAdministrator(com.elrorio.inet.mft.Administrator administrator, boolean copyAccount) throws ExtendedOperationException;

    public Administrator updateAdministrator(Administrator oldAdministrator, com.elrorio.inet.mft.Administrator newAdministrator, boolean copyAccount) throws ExtendedOperationException;

    public void changePassword(Administrator administrator, String password) throws ExtendedOperationException;
}
