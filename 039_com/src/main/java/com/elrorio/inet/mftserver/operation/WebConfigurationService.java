/*
 * Lets a service component of the MFT server read and replace its WebConfiguration and report the
 * base URL and context path derived from it.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.service.ServiceComponent;

public interface WebConfigurationService extends ServiceComponent<MftServer> {

    public WebConfiguration getWebConfiguration();

    public void setWebConfiguration(WebConfiguration webconfiguration);

    public String getBaseUrl();

    public String getContextPath();

}
