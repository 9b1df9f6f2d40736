package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.util.BaseService;
import com.elrorio.util.UtilException;

public interface FailoverService extends BaseService {

    FailoverServiceConfiguration getConfiguration() throws UtilException;

    FailoverServiceConfiguration updateConfiguration(FailoverServiceConfiguration failoverConfig) throws UtilException;
}
