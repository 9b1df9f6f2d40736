package com.elrorio.inet.mftserver.operation.web;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

public interface WebConfigurationAccess extends Provider2
{

    WebConfiguration getWebConfiguration() throws UtilException;

    WebConfiguration updateWebConfiguration( WebConfiguration conf ) throws UtilException;
}
