package com.elrorio.inet.gateway.operation.authentication;

/**
 * Indicates that {@link SsoAuthenticatorConfiguration} is unsupported
 */
public class UnsupportedConfigurationException extends ConfigurationException {

    /**
     * Creates new instance with given configuration
     *
     * @param configuration unsupported configuration
     */
    public UnsupportedConfigurationException(SsoAuthenticatorConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Unsupported configuration
     */
    public final SsoAuthenticatorConfiguration configuration;
}
