/*
 * Answers yes/no questions about which management pages and controls the current session may use,
 * for the server and for one configured domain. Each check hands a list of server or domain
 * permissions to the session through one of two private operationAllowed overloads, and a
 * ParameterException from the session becomes false instead of propagating. Page checks mostly
 * pass a READ and a WRITE permission, while the Control checks pass only the WRITE one. Whether a
 * list must be held in full or in part is decided by the session's hasServerPermissions and
 * hasDomainPermissions, not here.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions;
import com.elrorio.inet.mftserver.operation.ParameterException;
import com.elrorio.inet.mftserver.operation.RemoteServerService;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class PageAccessPermissions {

    /**
     * Never reassigned; every check below queries it, and the constructor runs it through
     * Parameters.assertNotNull.
     */
    private final RemoteServerService session;
    /**
     * Domain name used by every domain-permission check; the constructor does not check it, and
     * server-level checks ignore it.
     */
    private final String domain;

    public PageAccessPermissions(RemoteServerService session, String domain) {
        // Only the session is asserted; domain is stored as given, possibly null.
        Parameters.assertNotNull(session);

        this.session = session;
        this.domain = domain;
    }

    /**
     * Covers management, database, web, JDBC, email, failover and JMX settings as read/write
     * pairs; searching settings and domain startup have their own checks below but are not in this
     * list.
     */
    public boolean isServerSettingsManagementAllowed() {
        return operationAllowed(
            ServerPermissions.MANAGEMENT_SETTINGS_READ,
            ServerPermissions.MANAGEMENT_SETTINGS_WRITE,
            ServerPermissions.SERVER_DATABASE_CONFIGURATION_READ,
            ServerPermissions.SERVER_DATABASE_CONFIGURATION_WRITE,
            ServerPermissions.WEB_SETTINGS_READ,
            ServerPermissions.WEB_SETTINGS_WRITE,
            ServerPermissions.JDBC_SETTINGS_READ,
            ServerPermissions.JDBC_SETTINGS_WRITE,
            ServerPermissions.EMAIL_SETTINGS_READ,
            ServerPermissions.EMAIL_SETTINGS_WRITE,
            ServerPermissions.FAILOVER_SETTINGS_READ,
            ServerPermissions.FAILOVER_SETTINGS_WRITE,
            ServerPermissions.JMX_SETTINGS_READ,
            ServerPermissions.JMX_SETTINGS_WRITE);
    }

    /**
     * Covers the server, host, client and PGP key stores in one call, using the same pairs as the
     * four single-store checks further down.
     */
    public boolean isKeystoreManagementAllowed() {
        return operationAllowed(
            ServerPermissions.SERVER_KEYS_READ,
            ServerPermissions.SERVER_KEYS_WRITE,
            ServerPermissions.HOST_KEYS_READ,
            ServerPermissions.HOST_KEYS_WRITE,
            ServerPermissions.CLIENT_KEYS_READ,
            ServerPermissions.CLIENT_KEYS_WRITE,
            ServerPermissions.PGP_KEYS_READ,
            ServerPermissions.PGP_KEYS_WRITE);
    }

    /**
     * Passes every DomainPermissions constant, so the outcome for the configured domain depends on
     * how the session treats the whole set.
     */
    public boolean isDomainAccessAllowed() {
        return operationAllowed(DomainPermissions.values());
    }

    /**
     * Unlike the other checks this looks across all domains, not the configured one: it allows
     * when the server lists no domains but is running, or when any listed domain passes the full
     * DomainPermissions set.
     */
    public boolean isDomainsManagementAllowed() {
        try {
            String[] domains = session.listDomainNames();
            // Example: zero domains with the server running gives true; zero domains with the
            // server stopped skips the loop and returns false.
            if (domains.length == 0 && session.isServerRunning()) return true;

            // The loop variable shadows the domain field, so each pass checks the listed name, not
            // the constructor's; the first domain that passes returns true.
            for (String domain: domains) {
                if (session.hasDomainPermissions(domain, DomainPermissions.values())) return true;
            }
        } catch (ParameterException ex) {
            return false;
        }
        return false;
    }

    /**
     * Decided by whether the session reports a key store enabled, not by any permission constant.
     */
    public boolean isDomainCreationAllowed() {
        return domainCreationOperationAllowed();
    }

    /**
     * The single-area checks from here on each ask for one READ/WRITE pair, the same pairs the
     * broader checks above are built from.
     */
    public boolean isServerDatabaseConfigurationAllowed() {
        return operationAllowed(ServerPermissions.SERVER_DATABASE_CONFIGURATION_READ, ServerPermissions.SERVER_DATABASE_CONFIGURATION_WRITE);
    }

    public boolean isServerKeysAllowed() {
        return operationAllowed(ServerPermissions.SERVER_KEYS_READ, ServerPermissions.SERVER_KEYS_WRITE);
    }

    public boolean isHostKeysAllowed() {
        return operationAllowed(ServerPermissions.HOST_KEYS_READ, ServerPermissions.HOST_KEYS_WRITE);
    }

    public boolean isClientKeysAllowed() {
        return operationAllowed(ServerPermissions.CLIENT_KEYS_READ, ServerPermissions.CLIENT_KEYS_WRITE);
    }

    public boolean isPgpKeysAllowed() {
        return operationAllowed(ServerPermissions.PGP_KEYS_READ, ServerPermissions.PGP_KEYS_WRITE);
    }

    public boolean isManagementSettingsAllowed() {
        return operationAllowed(ServerPermissions.MANAGEMENT_SETTINGS_READ, ServerPermissions.MANAGEMENT_SETTINGS_WRITE);
    }

    /**
     * Server-level despite the domain wording, and only the WRITE permission is asked for.
     */
    public boolean isDomainStartupControlAllowed() {
        return operationAllowed(ServerPermissions.DOMAIN_STARTUP_SETTINGS_WRITE);
    }

    public boolean isWebSettingsAllowed() {
        return operationAllowed(ServerPermissions.WEB_SETTINGS_READ, ServerPermissions.WEB_SETTINGS_WRITE);
    }

    public boolean isJdbcSettingsAllowed() {
        return operationAllowed(ServerPermissions.JDBC_SETTINGS_READ, ServerPermissions.JDBC_SETTINGS_WRITE);
    }

    public boolean isEmailSettingsAllowed() {
        return operationAllowed(ServerPermissions.EMAIL_SETTINGS_READ, ServerPermissions.EMAIL_SETTINGS_WRITE);
    }

    public boolean isFailoverSettingsAllowed() {
        return operationAllowed(ServerPermissions.FAILOVER_SETTINGS_READ, ServerPermissions.FAILOVER_SETTINGS_WRITE);
    }

    public boolean isSearchingSettingsAllowed() {
        return operationAllowed(ServerPermissions.SEARCHING_SETTINGS_READ, ServerPermissions.SEARCHING_SETTINGS_WRITE);
    }

    public boolean isJmxSettingsAllowed() {
        return operationAllowed(ServerPermissions.JMX_SETTINGS_READ, ServerPermissions.JMX_SETTINGS_WRITE);
    }

    public boolean isDomainDescriptionAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_DESCRIPTION_READ, DomainPermissions.DOMAIN_DESCRIPTION_WRITE);
    }

    /**
     * Control variants ask for the WRITE permission alone, a subset of what the matching page
     * check passes.
     */
    public boolean isDomainDescriptionControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_DESCRIPTION_WRITE);
    }

    public boolean isDomainStatisticsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_STATISTICS_READ);
    }

    public boolean isDomainSessionsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_SESSIONS_READ, DomainPermissions.DOMAIN_SESSIONS_WRITE);
    }

    public boolean isDomainSessionsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_SESSIONS_WRITE);
    }

    /**
     * Only DOMAIN_STATUS_WRITE is asked for; no read permission is part of this check.
     */
    public boolean isDomainStatusAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_STATUS_WRITE);
    }

    public boolean isDomainServicesAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_SERVICES_READ, DomainPermissions.DOMAIN_SERVICES_WRITE);
    }

    public boolean isDomainServicesControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_SERVICES_WRITE);
    }

    /**
     * Declares throws Exception although the body only calls operationAllowed, which catches
     * ParameterException; callers still have to handle the checked Exception.
     */
    public boolean isLogRecordsAllowed() throws Exception {
        return operationAllowed(DomainPermissions.DOMAIN_LOG_READ);
    }

    public boolean isLogSettingsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_LOG_SETTINGS_READ, DomainPermissions.DOMAIN_LOG_SETTINGS_WRITE);
    }

    public boolean isLogSettingsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_LOG_SETTINGS_WRITE);
    }

    public boolean isLogSearchingAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_SEARCHING_READ, DomainPermissions.DOMAIN_SEARCHING_WRITE);
    }

    public boolean isLogSearchingControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_SEARCHING_WRITE);
    }

    public boolean isReportsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_REPORTS_READ, DomainPermissions.DOMAIN_REPORTS_WRITE);
    }

    /**
     * Besides read and delete on AS2 messages it also lists DOMAIN_TRADING_PARTNERS_SEND_FILE; the
     * OFTP check below has the same shape.
     */
    public boolean isAs2MessagesAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_AS2_MESSAGES_READ, DomainPermissions.DOMAIN_AS2_MESSAGES_DELETE, DomainPermissions.DOMAIN_TRADING_PARTNERS_SEND_FILE);
    }

    public boolean isOftpMessagesAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_OFTP_MESSAGES_READ, DomainPermissions.DOMAIN_OFTP_MESSAGES_DELETE, DomainPermissions.DOMAIN_TRADING_PARTNERS_SEND_FILE);
    }

    public boolean isTimeAccessSettingsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_TIME_ACCESS_SETTINGS_READ, DomainPermissions.DOMAIN_TIME_ACCESS_SETTINGS_WRITE);
    }

    public boolean isTimeAccessSettingsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_TIME_ACCESS_SETTINGS_WRITE);
    }

    public boolean isBannedFilesAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_BANNED_FILES_READ, DomainPermissions.DOMAIN_BANNED_FILES_WRITE);
    }

    public boolean isBannedFilesControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_BANNED_FILES_WRITE);
    }

    public boolean isPasswordComplianceSettingsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_PASSWORD_COMPLIANCE_SETTINGS_READ, DomainPermissions.DOMAIN_PASSWORD_COMPLIANCE_SETTINGS_WRITE);
    }

    public boolean isPasswordComplianceSettingsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_PASSWORD_COMPLIANCE_SETTINGS_WRITE);
    }

    public boolean isIpAccessSettingsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_IP_ACCESS_SETTINGS_READ, DomainPermissions.DOMAIN_IP_ACCESS_SETTINGS_WRITE);
    }

    public boolean isIpAccessSettingsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_IP_ACCESS_SETTINGS_WRITE);
    }

    public boolean isDlpRulesAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_DLP_RULES_READ, DomainPermissions.DOMAIN_DLP_RULES_WRITE);
    }

    public boolean isDlpRulesControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_DLP_RULES_WRITE);
    }

    public boolean isConnectionSettingsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_CONNECTIONS_SETTINGS_READ, DomainPermissions.DOMAIN_CONNECTIONS_SETTINGS_WRITE);
    }

    public boolean isConnectionSettingsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_CONNECTIONS_SETTINGS_WRITE);
    }

    /**
     * Lists run as a third permission, while the control check below needs only write.
     */
    public boolean isTriggersAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_TRIGGERS_READ, DomainPermissions.DOMAIN_TRIGGERS_WRITE, DomainPermissions.DOMAIN_TRIGGERS_RUN);
    }

    public boolean isTriggersControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_TRIGGERS_WRITE);
    }

    public boolean isAuthenticationSettingsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_AUTHENTICATION_SETTINGS_READ, DomainPermissions.DOMAIN_AUTHENTICATION_SETTINGS_WRITE);
    }

    public boolean isAuthenticationSettingsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_AUTHENTICATION_SETTINGS_WRITE);
    }
    
    public boolean isAccountsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_ACCOUNT_READ, DomainPermissions.DOMAIN_ACCOUNT_WRITE);
    }

    public boolean isGroupsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_GROUPS_READ, DomainPermissions.DOMAIN_GROUPS_WRITE);
    }

    public boolean isReverseProxiesAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_REVERSE_PROXIES_READ, DomainPermissions.DOMAIN_REVERSE_PROXIES_WRITE);
    }

    public boolean isDirectoryMonitorsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_DIRECTORY_MONITORS_READ, DomainPermissions.DOMAIN_DIRECTORY_MONITORS_WRITE);
    }

    public boolean isDirectoryMonitorsSettingsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_DIRECTORY_MONITORS_WRITE);
    }

    public boolean isDropZonesAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_DROP_ZONES_READ, DomainPermissions.DOMAIN_DROP_ZONES_WRITE);
    }

    /**
     * URL branding is checked with the web theme permissions.
     */
    public boolean isUrlBrandingAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_WEB_THEME_READ, DomainPermissions.DOMAIN_WEB_THEME_WRITE);
    }

    public boolean isTradingPartnersAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_TRADING_PARTNERS_READ, DomainPermissions.DOMAIN_TRADING_PARTNERS_WRITE);
    }

    public boolean isContactsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_CONTACTS_READ, DomainPermissions.DOMAIN_CONTACTS_WRITE);
    }

    /**
     * Server-level: tag inline control depends on management settings read, not on any domain
     * permission.
     */
    public boolean isTagInlineControlAllowed() {
        return operationAllowed(ServerPermissions.MANAGEMENT_SETTINGS_READ);
    }

    /**
     * Server overload: asks the session without the domain; with no arguments the empty array goes
     * straight to the session, whose answer is returned.
     */
    private boolean operationAllowed(ServerPermissions ... permissions) {
        try {
            return session.hasServerPermissions(permissions);
        } catch (ParameterException ex) {
            return false;
        }
    }

    /**
     * Domain overload: same pattern, scoped to the domain given to the constructor, even when that
     * is null.
     */
    private boolean operationAllowed(DomainPermissions ... permissions) {
        try {
            return session.hasDomainPermissions(domain, permissions);
        } catch (ParameterException ex) {
            return false;
        }
    }

    /**
     * Returns the session's key-store flag as is; a ParameterException gives false, like the
     * permission helpers.
     */
    private boolean domainCreationOperationAllowed() {
        try {
            return session.isKeyStoreEnabled();
        } catch (ParameterException ex) {
            return false;
        }
    }

}
