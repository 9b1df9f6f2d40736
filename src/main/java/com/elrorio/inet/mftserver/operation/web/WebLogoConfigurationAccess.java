package com.elrorio.inet.mftserver.operation.web;

import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

public interface WebLogoConfigurationAccess extends Provider2
{
    WebLogoConfiguration getWebLogoConfiguration() throws UtilException;

    WebLogoConfiguration updateWebLogoConfiguration( WebLogoConfiguration logoConf ) throws UtilException;
}
