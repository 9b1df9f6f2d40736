package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.util.ServiceComponent;
import com.elrorio.util.WrappedException;

public interface DomainLogConfigurationManager extends ServiceComponent
{
    DomainExtendedLogConfiguration getConfiguration( String _domain ) throws WrappedException;

    DomainExtendedLogConfiguration saveConfiguration( String _domain, DomainExtendedLogConfiguration _log ) throws WrappedException;

    void deleteConfiguration( String _domain ) throws WrappedException;
}
