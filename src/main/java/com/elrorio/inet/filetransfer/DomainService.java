package com.elrorio.inet.filetransfer;

import java.util.Collection;

public interface DomainService {

    Collection<Domain> getDomains();

    Domain getDomain(String domainName) throws DomainNotFoundException;

    void deleteDomain(String domainName) throws OperationException;

    void setDomainDescription(String domainName, String description) throws OperationException;

    void startDomains() throws OperationException;

    void stopDomains() throws OperationException;

    void startDomain(String domainName) throws OperationException;

    void stopDomain(String domainName) throws OperationException;

    void pauseDomain(String domainName) throws OperationException;

    void resumeDomain(String domainName) throws OperationException;

    DomainsAutoStart getDomainsAutoStart();

    void setDomainsAutoStart(DomainsAutoStart domainsAutoStart) throws OperationException;

    class OperationException extends Exception {

        public OperationException() {}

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

    class DomainNotFoundException extends OperationException {

        public final String domainName;

        public DomainNotFoundException(String domainName) {
            this.domainName = domainName;
        }
    }
}
