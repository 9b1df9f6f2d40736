package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.administrator.AdministratorData;

public interface AdministratorOperations {

    Administrator createAdministrator(AdministratorData administratorData, boolean subscribedToEventLog) throws OperationException2;

    void updateAdministrator(Administrator administrator, AdministratorData administratorData) throws OperationException2;

    void updatePassword(Administrator administrator, String newPassword) throws OperationException2;

}
