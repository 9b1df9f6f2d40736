package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.util.UtilException;
import com.elrorio.util.Provider2;

public interface DomainLogConfigStore extends Provider2 {
    DomainExtendedLogConfiguration findConfiguration(final String domain) throws UtilException;

    DomainExtendedLogConfiguration saveConfiguration(final String domain,final DomainExtendedLogConfiguration config) throws UtilException;

    void removeConfiguration(final String domain) throws UtilException;
}
