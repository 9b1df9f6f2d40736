package com.elrorio.inet.gateway.operation.authentication;

/**
 * {@link Authenticator} factory
 */
@FunctionalInterface
public interface AuthenticatorFactory {

    /**
     * Creates an instance of the {@link Authenticator} by the given SSO configuration
     *
     * @param configuration configuration
     * @return authenticator configured per {@code configuration}
     * @throws ConfigurationException any error caused by the misconfiguration or not supported configuration
     */
    Authenticator create(SsoAuthenticatorConfiguration configuration) throws ConfigurationException;

    /**
     * Default factory that does nothing and always returns {@link Authenticator#REJECTING} as a result of
     * {@link #create(SsoAuthenticatorConfiguration)} method
     */
    AuthenticatorFactory DEFAULT_FACTORY = configuration -> Authenticator.REJECTING;
}
