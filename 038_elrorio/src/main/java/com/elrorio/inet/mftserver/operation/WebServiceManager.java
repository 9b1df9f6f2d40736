/*
 * A Service over ManagementWebOperation that holds a WebConfiguration and exposes the host name,
 * root path, base URL and title.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.service.Service;

public interface WebServiceManager extends Service<ManagementWebOperation> {

    WebConfiguration getConfiguration();
    void setConfiguration(WebConfiguration configuration);
    String getHostName();
    String getRootPath();
    String getBaseUrl();
    String getTitle();

}
