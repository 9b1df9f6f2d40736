package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions;
import com.elrorio.inet.mftserver.operation.Integrity;
import com.elrorio.inet.mftserver.operation.OperationConfiguration;
import com.elrorio.inet.mftserver.operation.ServerAdministrator;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.*;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.*;

/**
 * A class for permission verification during page access by a user.
 */
@ApplicationMarker
public class PageAccessPermissions {
    /**
     * Each check dispatches by the enum type of its constants. ServerPermissions go to the
     * server-wide check, and DomainPermissions go to the domain check for the domain given at
     * construction. One call cannot mix the two types, because neither overload would accept the
     * arguments.
     */
    private final ServerAdministrator administrator;
    private final OperationConfiguration operationConfiguration;
    /**
     * This field is not null-checked, unlike the other two. It is passed unchanged to every
     * domain-level check, so its meaning for an absent domain is decided by the administrator.
     */
    private final String domain;

    /**
     * Creates instance of {@code PageAccessPermissions}.
     *
     * @param administrator        instance of {@link ServerAdministrator}.
     * @param operationConfiguration instance of {@link OperationConfiguration}.
     * @param domain               name of the domain where access is checked.
     */
    public PageAccessPermissions(ServerAdministrator administrator, OperationConfiguration operationConfiguration, String domain) {
        Parameters.assertNotNull(administrator);
        this.administrator = administrator;
        Parameters.assertNotNull(operationConfiguration);
        this.operationConfiguration = operationConfiguration;
        // The domain is stored as given and never changes, so one instance answers for a single
        // domain only.
        this.domain = domain;
    }

    /**
     * Defines if this user can view server settings.
     *
     * @return {@code true} if this user can view server settings.
     */
    public boolean isServerSettingsManagementAllowed() {
        // This is the combined set of the management, database, web, JDBC, email, failover and JMX
        // settings checks below. The searching settings are not part of it. When a settings group
        // is added, this list must be kept in step with its own check.
        return operationAllowed(MANAGEMENT_SETTINGS_READ,
                MANAGEMENT_SETTINGS_WRITE,
                SERVER_DATABASE_CONFIGURATION_READ,
                SERVER_DATABASE_CONFIGURATION_WRITE,
                WEB_SETTINGS_READ,
                WEB_SETTINGS_WRITE,
                JDBC_SETTINGS_READ,
                JDBC_SETTINGS_WRITE,
                EMAIL_SETTINGS_READ,
                EMAIL_SETTINGS_WRITE,
                FAILOVER_SETTINGS_READ,
                FAILOVER_SETTINGS_WRITE,
                JMX_SETTINGS_READ,
                JMX_SETTINGS_WRITE);
    }

    /**
     * Defines if this user can manage keystores.
     *
     * @return {@code true} if this user can manage keystores.
     */
    public boolean isKeystoreManagementAllowed() {
        // This is the combined set of the server, host, client and PGP key checks below, in the
        // same READ/WRITE pairs.
        return operationAllowed(SERVER_KEYS_READ,
                SERVER_KEYS_WRITE,
                HOST_KEYS_READ,
                HOST_KEYS_WRITE,
                CLIENT_KEYS_READ,
                CLIENT_KEYS_WRITE,
                PGP_KEYS_READ,
                PGP_KEYS_WRITE);
    }

    /**
     * Defines if this user can access to some domain.
     *
     * @return {@code true} if this user can access to some domain.
     */
    public boolean isDomainAccessAllowed() {
        // Every domain permission is passed, but only for the stored domain. The wider check
        // across all domains is isDomainsManagementAllowed.
        return operationAllowed(DomainPermissions.values());
    }

    /**
     * Defines if this user can manage domains.
     *
     * @return {@code true} if this user can manage domains.
     */
    public boolean isDomainsManagementAllowed() {
        try {
            // This method ignores the stored domain. It looks at every domain known to the
            // administrator, because managing domains is not tied to the page's own domain.
            String[] domainNames = administrator.getDomainNames(operationConfiguration);
            // A system administrator on a server with no domains must still reach the domains
            // page, for example to create the first one. Any other user with no domains is refused
            // by the loop below, which then does nothing.
            if (domainNames.length == 0 && administrator.getUser().isSystemAdministrator()) {
                return true;
            }
            // The loop stops at the first domain that passes. Later domains are never checked, so
            // the cost grows only until a match is found.
            for (String name : domainNames) {
                // The full DomainPermissions set is passed for each name, so what counts as
                // allowed is decided by the administrator's check.
                if (administrator.isDomainOperationAllowed(name, DomainPermissions.values(), operationConfiguration)) {
                    return true;
                }
            }
            return false;
        } catch (Integrity ignore) {
            return false;
        }
    }

    /**
     * Defines if this user can create domains.
     *
     * @return {@code true} if this user can create domains.
     */
    public boolean isDomainCreationAllowed() {
        // This is a separate administrator check that takes no domain. It does not depend on the
        // stored domain or on any of the listed permissions.
        return domainCreationOperationAllowed();
    }

    /**
     * Defines if this user can manage server database configuration.
     *
     * @return {@code true} if this user can manage server database configuration.
     */
    public boolean isServerDatabaseConfigurationAllowed() {
        return operationAllowed(SERVER_DATABASE_CONFIGURATION_READ,
                SERVER_DATABASE_CONFIGURATION_WRITE);
    }

    /**
     * Defines if this user can manage server keys.
     *
     * @return {@code true} if this user can manage server keys.
     */
    public boolean isServerKeysAllowed() {
        return operationAllowed(SERVER_KEYS_READ,
                SERVER_KEYS_WRITE);
    }

    /**
     * Defines if this user can manage host keys.
     *
     * @return {@code true} if this user can manage host keys.
     */
    public boolean isHostKeysAllowed() {
        return operationAllowed(HOST_KEYS_READ,
                HOST_KEYS_WRITE);
    }

    /**
     * Defines if this user can manage client keys.
     *
     * @return {@code true} if this user can manage client keys.
     */
    public boolean isClientKeysAllowed() {
        return operationAllowed(CLIENT_KEYS_READ,
                CLIENT_KEYS_WRITE);
    }

    /**
     * Defines if this user can manage pgp keys.
     *
     * @return {@code true} if this user can manage pgp keys.
     */
    public boolean isPgpKeysAllowed() {
        return operationAllowed(PGP_KEYS_READ,
                PGP_KEYS_WRITE);
    }

    /**
     * Defines if this user can manage management settings.
     *
     * @return {@code true} if this user can manage management settings.
     */
    public boolean isManagementSettingsAllowed() {
        return operationAllowed(MANAGEMENT_SETTINGS_READ,
                MANAGEMENT_SETTINGS_WRITE);
    }

    /**
     * Defines if this user can manage domain startup control.
     *
     * @return {@code true} if this user can manage domain startup control.
     */
    public boolean isDomainStartupControlAllowed() {
        // The type of this constant decides whether it is checked server-wide or for the stored
        // domain.
        return operationAllowed(DOMAIN_STARTUP_SETTINGS_WRITE);
    }

    /**
     * Defines if this user can manage web settings.
     *
     * @return {@code true} if this user can manage web settings.
     */
    public boolean isWebSettingsAllowed() {
        return operationAllowed(WEB_SETTINGS_READ,
                WEB_SETTINGS_WRITE);
    }

    /**
     * Defines if this user can manage jdbc settings.
     *
     * @return {@code true} if this user can manage jdbc settings.
     */
    public boolean isJdbcSettingsAllowed() {
        return operationAllowed(JDBC_SETTINGS_READ,
                JDBC_SETTINGS_WRITE);
    }

    /**
     * Defines if this user can manage email settings.
     *
     * @return {@code true} if this user can manage email settings.
     */
    public boolean isEmailSettingsAllowed() {
        return operationAllowed(EMAIL_SETTINGS_READ,
                EMAIL_SETTINGS_WRITE);
    }

    /**
     * Defines if this user can manage failover settings.
     *
     * @return {@code true} if this user can manage failover settings.
     */
    public boolean isFailoverSettingsAllowed() {
        return operationAllowed(FAILOVER_SETTINGS_READ,
                FAILOVER_SETTINGS_WRITE);
    }

    /**
     * Defines if this user can manage server searching settings.
     *
     * @return {@code true} if this user can manage server searching settings.
     */
    public boolean isSearchingSettingsAllowed() {
        return operationAllowed(SEARCHING_SETTINGS_READ,
                SEARCHING_SETTINGS_WRITE);
    }

    /**
     * Defines if this user can manage server jmx settings.
     *
     * @return {@code true} if this user can manage server jmx settings.
     */
    public boolean isJmxSettingsAllowed() {
        return operationAllowed(JMX_SETTINGS_READ,
                JMX_SETTINGS_WRITE);
    }

    //domain settings

    /**
     * Defines if this user can manage domain description.
     *
     * @return {@code true} if this user can manage domain description.
     */
    public boolean isDomainDescriptionAllowed() {
        return operationAllowed(DOMAIN_DESCRIPTION_READ,
                DOMAIN_DESCRIPTION_WRITE);
    }

    /**
     * Defines if this user can manage domain control description.
     *
     * @return {@code true} if this user can manage domain control description.
     */
    public boolean isDomainDescriptionControlAllowed() {
        // Methods named "Control" pass only the WRITE permission, while their plain counterparts
        // pass READ and WRITE together. This lets a page be shown while its editing controls are
        // hidden.
        return operationAllowed(DOMAIN_DESCRIPTION_WRITE);
    }

    /**
     * Defines if this user can view domain statistic
     *
     * @return {@code true} if this user can manage domain statistic.
     */
    public boolean isDomainStatisticsAllowed() {
        return operationAllowed(DOMAIN_STATISTICS_READ);
    }

    /**
     * Defines if this user can manage domain sessions.
     *
     * @return {@code true} if this user can manage domain sessions.
     */
    public boolean isDomainSessionsAllowed() {
        return operationAllowed(DOMAIN_SESSIONS_READ,
                DOMAIN_SESSIONS_WRITE);
    }

    /**
     * Defines if this user can manage domain sessions.
     *
     * @return {@code true} if this user can manage domain sessions.
     */
    public boolean isDomainSessionsControlAllowed() {
        return operationAllowed(DOMAIN_SESSIONS_WRITE);
    }

    /**
     * Defines if this user can manage domain status.
     *
     * @return {@code true} if this user can manage domain status .
     */
    public boolean isDomainStatusAllowed() {
        return operationAllowed(DOMAIN_STATUS_WRITE);
    }

    /**
     * Defines if this user can manage domain services.
     *
     * @return {@code true} if this user can manage domain services.
     */
    public boolean isDomainServicesAllowed() {
        return operationAllowed(DOMAIN_SERVICES_READ,
                DOMAIN_SERVICES_WRITE);
    }

    /**
     * Defines if this user can manage domain services controls.
     *
     * @return {@code true} if this user can manage domain services controls.
     */
    public boolean isDomainServicesControlAllowed() {
        return operationAllowed(DOMAIN_SERVICES_WRITE);
    }

    //logs

    /**
     * Defines if this user can manage log records.
     *
     * @return {@code true} if this user can manage log records.
     */
    public boolean isLogRecordsAllowed() throws Exception {
        // The throws clause makes every caller handle Exception. The check itself goes through the
        // same domain overload as the others.
        return operationAllowed(DOMAIN_LOG_READ);
    }

    /**
     * Defines if this user can manage log settings.
     *
     * @return {@code true} if this user can manage log settings.
     */
    public boolean isLogSettingsAllowed() {
        return operationAllowed(DOMAIN_LOG_SETTINGS_READ,
                DOMAIN_LOG_SETTINGS_WRITE);
    }

    /**
     * Defines if this user can manage domain log settings controls.
     *
     * @return {@code true} if this user can manage domain log settings controls.
     */
    public boolean isLogSettingsControlAllowed() {
        return operationAllowed(DOMAIN_LOG_SETTINGS_WRITE);
    }

    /**
     * Defines if this user can manage log searching.
     *
     * @return {@code true} if this user can manage log searching.
     */
    public boolean isLogSearchingAllowed() {
        return operationAllowed(DOMAIN_SEARCHING_READ,
                DOMAIN_SEARCHING_WRITE);
    }

    /**
     * Manage domain log searching controls.
     *
     * @return {@code true} if this user can manage domain log searching controls.
     */
    public boolean isLogSearchingControlAllowed() {
        return operationAllowed(DOMAIN_SEARCHING_WRITE);
    }

    //reports
    /**
     * Defines if this user can manage domain reports.
     *
     * @return {@code true} if this user can manage domain reports.
     */

    public boolean isReportsAllowed() {
        return operationAllowed(DOMAIN_REPORTS_READ,
                DOMAIN_REPORTS_WRITE);
    }

    //message archive
    /**
     * Defines if this user can manager AS2 messages.
     *
     * @return {@code true} if this user can manager AS2 messages.
     */
    public boolean isAs2MessagesAllowed() {
        // The send-file permission is in the same list as the message permissions, so it is
        // checked together with them. All three must be DomainPermissions for this overload to
        // compile.
        return operationAllowed(DOMAIN_AS2_MESSAGES_READ,
                DOMAIN_AS2_MESSAGES_DELETE,
                DOMAIN_TRADING_PARTNERS_SEND_FILE);
    }

    /**
     * Defines if this user can manager OFTP messages.
     *
     * @return {@code true} if this user can manager OFTP messages.
     */
    public boolean isOftpMessagesAllowed() {
        // This uses the same combination as the AS2 check, with the OFTP message permissions in
        // place of the AS2 ones.
        return operationAllowed(DOMAIN_OFTP_MESSAGES_READ,
                DOMAIN_OFTP_MESSAGES_DELETE,
                DOMAIN_TRADING_PARTNERS_SEND_FILE);
    }

    //security settings
    /**
     * Defines if this user can manage domain time access settings.
     *
     * @return {@code true} if this user can manage domain time access settings.
     */
    public boolean isTimeAccessSettingsAllowed() {
        return operationAllowed(DOMAIN_TIME_ACCESS_SETTINGS_READ,
                DOMAIN_TIME_ACCESS_SETTINGS_WRITE);
    }

    /**
     * Defines if this user can manage domain time access control settings.
     *
     * @return {@code true} if this user can manage domain time access control settings.
     */
    public boolean isTimeAccessSettingsControlAllowed() {
        return operationAllowed(DOMAIN_TIME_ACCESS_SETTINGS_WRITE);
    }

    /**
     * Defines if this user can manage domain banned files .
     *
     * @return {@code true} if this user can manage domain banned files.
     */
    public boolean isBannedFilesAllowed() {
        return operationAllowed(DOMAIN_BANNED_FILES_READ,
                DOMAIN_BANNED_FILES_WRITE);
    }

    /**
     * Defines if this user can manage domain banned files control.
     *
     * @return {@code true} if this user can manage domain banned files control.
     */
    public boolean isBannedFilesControlAllowed() {
        return operationAllowed(DOMAIN_BANNED_FILES_WRITE);
    }

    /**
     * Defines if this user can view password compliance settings.
     *
     * @return {@code true} if this user can view password compliance settings.
     */
    public boolean isPasswordComplianceSettingsAllowed() {
        return operationAllowed(DOMAIN_PASSWORD_COMPLIANCE_SETTINGS_READ,
                DOMAIN_PASSWORD_COMPLIANCE_SETTINGS_WRITE);
    }

    /**
     * Defines if this user can manage password compliance settings.
     *
     * @return {@code true} if this user can manage password compliance settings.
     */
    public boolean isPasswordComplianceSettingsControlAllowed() {
        return operationAllowed(DOMAIN_PASSWORD_COMPLIANCE_SETTINGS_WRITE);
    }

    /**
     * Defines if this user can manage domain ip access settings.
     *
     * @return {@code true} if this user can manage domain ip access settings.
     */
    public boolean isIpAccessSettingsAllowed() {
        return operationAllowed(DOMAIN_IP_ACCESS_SETTINGS_READ,
                DOMAIN_IP_ACCESS_SETTINGS_WRITE);
    }

    /**
     * Defines if this user can manage domain ip access settings control.
     *
     * @return {@code true} if this user can manage domain ip access settings control.
     */
    public boolean isIpAccessSettingsControlAllowed() {
        return operationAllowed(DOMAIN_IP_ACCESS_SETTINGS_WRITE);
    }

    /**
     * These follow the same READ/WRITE pattern as the other domain settings checks.
     */
    public boolean isDlpRulesAllowed() {
        return operationAllowed(DOMAIN_DLP_RULES_READ,
                DOMAIN_DLP_RULES_WRITE);
    }

    /**
     * Only WRITE is passed, as in the other "Control" checks.
     */
    public boolean isDlpRulesControlAllowed() {
        return operationAllowed(DOMAIN_DLP_RULES_WRITE);
    }

    /**
     * Defines if this user can view domain connections settings.
     *
     * @return {@code true} if this user can view domain connections settings.
     */
    public boolean isConnectionSettingsAllowed() {
        return operationAllowed(DOMAIN_CONNECTIONS_SETTINGS_READ,
                DOMAIN_CONNECTIONS_SETTINGS_WRITE);
    }

    /**
     * Defines if this user can manage domain connections settings.
     *
     * @return {@code true} if this user can manage domain connections settings.
     */
    public boolean isConnectionSettingsControlAllowed() {
        return operationAllowed(DOMAIN_CONNECTIONS_SETTINGS_WRITE);
    }

    //automation
    /**
     * Defines if this user can view triggers.
     *
     * @return {@code true} if this user can view triggers.
     */
    public boolean isTriggersAllowed() {
        // Running triggers is in the same list as reading and writing them, so it is checked
        // together with them.
        return operationAllowed(DOMAIN_TRIGGERS_READ,
                DOMAIN_TRIGGERS_WRITE,
                DOMAIN_TRIGGERS_RUN);
    }

    /**
     * Defines if this user can manage triggers controls.
     *
     * @return {@code true} if this user can manage triggers controls.
     */
    public boolean isTriggersControlAllowed() {
        // RUN is not part of this check, which passes WRITE alone.
        return operationAllowed(DOMAIN_TRIGGERS_WRITE);
    }

    //global security
    /**
     * Defines if this user can view domain authentication settings.
     *
     * @return {@code true} if this user can view domain authentication settings.
     */
    public boolean isAuthenticationSettingsAllowed() {
        return operationAllowed(DOMAIN_AUTHENTICATION_SETTINGS_READ,
                DOMAIN_AUTHENTICATION_SETTINGS_WRITE);
    }

    /**
     * Defines if this user can manage domain authentication settings.
     *
     * @return {@code true} if this user can manage domain authentication settings.
     */
    public boolean isAuthenticationSettingsControlAllowed() {
        return operationAllowed(DOMAIN_AUTHENTICATION_SETTINGS_WRITE);
    }

    //accounts
    /**
     * Defines if this user can manage domain accounts.
     *
     * @return {@code true} if this user can manage domain accounts.
     */
    public boolean isAccountsAllowed() {
        return operationAllowed(DOMAIN_ACCOUNT_READ,
                DOMAIN_ACCOUNT_WRITE);
    }

    /**
     * Defines if this user can manage user groups.
     *
     * @return {@code true} if this user can manage user groups.
     */
    public boolean isGroupsAllowed() {
        return operationAllowed(DOMAIN_GROUPS_READ,
                DOMAIN_GROUPS_WRITE);
    }

    //reverse proxies
    /**
     * Defines if this user can manage reverse proxies.
     *
     * @return {@code true} if this user can manage reverse proxies.
     */
    public boolean isReverseProxiesAllowed() {
        return operationAllowed(DOMAIN_REVERSE_PROXIES_READ,
                DOMAIN_REVERSE_PROXIES_WRITE);
    }

    //directory monitors
    /**
     * Defines if this user can manage directory monitors.
     *
     * @return {@code true} if this user can manage directory monitors.
     */
    public boolean isDirectoryMonitorsAllowed() {
        return operationAllowed(DOMAIN_DIRECTORY_MONITORS_READ,
                DOMAIN_DIRECTORY_MONITORS_WRITE);
    }

    /**
     * Defines if this user can manage directory monitors controls.
     *
     * @return {@code true} if this user can manage directory monitors control.
     */

    public boolean isDirectoryMonitorsSettingsControlAllowed() {
        return operationAllowed(DOMAIN_DIRECTORY_MONITORS_WRITE);
    }

    //drop zones
    public boolean isDropZonesAllowed() {
        // These follow the READ/WRITE pattern, checked for the stored domain.
        return operationAllowed(DOMAIN_DROP_ZONES_READ,
                DOMAIN_DROP_ZONES_WRITE);
    }

    //url branding
    /**
     * Defines if this user can manage url brandings.
     *
     * @return {@code true} if this user can view url brandings.
     */
    public boolean isUrlBrandingAllowed() {
        // The URL branding page is governed by the domain web theme permissions.
        return operationAllowed(DOMAIN_WEB_THEME_READ,
                DOMAIN_WEB_THEME_WRITE);
    }


    //trading partners
    /**
     * Defines if this user can access trading partners.
     *
     * @return {@code true} if this user can view trading partners.
     */
    public boolean isTradingPartnersAllowed() {
        return operationAllowed(DOMAIN_TRADING_PARTNERS_READ,
                DOMAIN_TRADING_PARTNERS_WRITE);
    }

    public boolean isContactsAllowed() {
        // These follow the READ/WRITE pattern, checked for the stored domain.
        return operationAllowed(DOMAIN_CONTACTS_READ,
                DOMAIN_CONTACTS_WRITE);
    }

    /**
     * The server-wide check. The stored domain is not consulted, so the result is the same on
     * every domain's page.
     */
    private boolean operationAllowed(ServerPermissions... permissions) {
        return administrator.isServerOperationAllowed(permissions, operationConfiguration);
    }

    /**
     * The domain check always uses the stored domain, never a domain chosen by the caller.
     */
    private boolean operationAllowed(DomainPermissions... permissions) {
        return administrator.isDomainOperationAllowed(domain, permissions, operationConfiguration);
    }

    private boolean domainCreationOperationAllowed() {
        // This passes only the operation configuration. Creating a domain is not checked against
        // any existing domain.
        return administrator.isDomainCreationAllowed(operationConfiguration);
    }

}
