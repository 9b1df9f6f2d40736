package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Repository;
import com.elrorio.util.RepositoryException;

public interface LicenseStore extends Repository {

    License read() throws RepositoryException;

    
LicenseSummary summary() throws RepositoryException;

    void write(License token, byte[] content) throws RepositoryException;
}
