package com.elrorio.inet.mftserver.operation.web;

import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

public interface WebResourcesConfigurationAccess extends Provider2
{
    WebResourcesConfiguration getWebResourcesConfiguration() throws UtilException;

    WebResourcesConfiguration updateWebResourcesConfiguration( WebResourcesConfiguration logoConf ) throws UtilException;
}
