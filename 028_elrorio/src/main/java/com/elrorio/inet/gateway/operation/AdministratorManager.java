package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.administrator.AdministratorData;

public interface AdministratorManager {

    Administrator createAdministrator(AdministratorData data, boolean superAdmin) throws OperationException;
    void updateAdministrator(Administrator administrator, AdministratorData data) throws OperationException;
    void changePassword(Administrator administrator, String password) throws OperationException;
}
