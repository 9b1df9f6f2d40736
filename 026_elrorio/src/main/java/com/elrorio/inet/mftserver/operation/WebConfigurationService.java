package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.service.Service;

/**
 * Service that provides WEB server configuration.
 */
public interface WebConfigurationService extends Service<MftServerOperation> {

    /**
     * Retrieves WEB server configuration.
     *
     * @return {@link WebConfiguration} value representing WEB server configuration.
     */
    WebConfiguration getConfiguration();

    /**
     * Changes WEB server configuration.
     *
     * @param configuration service configuration to set.
     */
    void setConfiguration(WebConfiguration configuration);

    /**
     * Retrieves address WEB server is mapped to.
     *
     * @return {@link String} value.
     */
    String getHost();

    /**
     * Retrieves username used for WEB server configuration.
     *
     * @return {@link String} value.
     */
    String getUsername();

    /**
     * Retrieves password used for WEB server configuration.
     *
     * @return {@link String} value.
     */
    String getPassword();

    /**
     * Retrieves realm used for WEB server configuration.
     *
     * @return {@link String} value.
     */
    String getRealm();
}
