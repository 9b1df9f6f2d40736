package com.elrorio.inet.managedtransfer;

import com.elrorio.util.SuppressObfuscation;

import java.util.Set;

@SuppressObfuscation
public interface AdministratorRepository {

    Set<Administrator> getAdministrators() throws OperationException;

    void setAdministrators(Set<Administrator> administrators) throws OperationException;

    Administrator findAdministrator(String username, String password) throws AdministratorNotFoundException,
            OperationException;

    class OperationException extends Exception {

        public OperationException() {
        }

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super(cause);
        }
    }

    class AdministratorNotFoundException extends OperationException {
    }
}
