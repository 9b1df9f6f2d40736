package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.administrator.AdministratorData;

public interface AdministratorService {

    Administrator create(AdministratorData data, boolean saveData) throws OperationException;

    void update(Administrator admin, AdministratorData data) throws OperationException;

    void changePassword(Administrator admin, String password) throws OperationException;
}
