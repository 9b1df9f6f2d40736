package com.elrorio.inet.mft.management.server.license;

/**
 * Extends a <code>License</code> with features not covered by it.
 */
public interface LicenseRule {

    /**
     * <p>Retrieves a connection limit.</p>
     *
     * @return Connections limit.
     */
    Limit getConnectionsLimit();

    /**
     * <p>Retrieves a domain limit.</p>
     *
     * @return Domains limit.
     */
    Limit getDomainsLimit();

    /**
     * <p>Retrieves an accounts limit.</p>
     *
     * @return Accounts limit.
     */
    Limit getAccountsLimit();

    /**
     * <p>Retrieves the descriptors allowed.</p>
     *
     * @return Allowed descriptors.
     */
    Class[] getAllowedDescriptors();

    /**
     * Feature switches granted by this rule beyond what the License itself grants.
     */
    boolean isClientKeysAllowed();

    boolean isAccountQuotaAllowed();

    boolean isWebUiSelectionAllowed();

    boolean isEmailFileAllowed();

    /**
     * These take a service class, not a license type string.
     */
    boolean allowsDomainService(Class type);

    boolean allowsApplicationService(Class type);
}
