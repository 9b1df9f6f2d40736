package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions;
import com.elrorio.inet.mftserver.operation.OperationException;
import com.elrorio.inet.mftserver.operation.OperationSession;
import com.elrorio.util.Parameters;
import com.elrorio.util.ActionAnnotation;

import java.util.List;

import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.ACTION_CENTER_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.ACTION_CENTER_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.APPLICATION_UPDATES_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.APPLICATION_UPDATES_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.CLIENT_KEYS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.CLIENT_KEYS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.DOMAIN_STARTUP_SETTINGS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.EMAIL_SETTINGS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.EMAIL_SETTINGS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.FAILOVER_SETTINGS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.FAILOVER_SETTINGS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.HOST_KEYS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.HOST_KEYS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.JMX_SETTINGS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.JMX_SETTINGS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.LICENSE_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.MANAGEMENT_SETTINGS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.MANAGEMENT_SETTINGS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.PGP_KEYS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.PGP_KEYS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.SEARCHING_SETTINGS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.SEARCHING_SETTINGS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.SERVER_DATABASE_CONFIGURATION_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.SERVER_DATABASE_CONFIGURATION_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.SERVER_KEYS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.SERVER_KEYS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.STATISTICS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.WEB_SETTINGS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions.WEB_SETTINGS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_ACCOUNT_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_ACCOUNT_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_ADHOC_TRANSFERS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_ADHOC_TRANSFERS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_AS2_MESSAGES_DELETE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_AS2_MESSAGES_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_AUTHENTICATION_SETTINGS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_AUTHENTICATION_SETTINGS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_BANNED_FILES_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_BANNED_FILES_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_CONNECTIONS_SETTINGS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_CONNECTIONS_SETTINGS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_CONTACTS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_CONTACTS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_DESCRIPTION_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_DESCRIPTION_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_DIRECTORY_MONITORS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_DIRECTORY_MONITORS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_DLP_RULES_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_DLP_RULES_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_DROP_ZONES_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_DROP_ZONES_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_GROUPS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_GROUPS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_IP_ACCESS_SETTINGS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_IP_ACCESS_SETTINGS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_KEYS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_KEYS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_LIMITS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_LIMITS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_LOG_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_LOG_SETTINGS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_LOG_SETTINGS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_OFTP_MESSAGES_DELETE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_OFTP_MESSAGES_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_PASSWORD_COMPLIANCE_SETTINGS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_PASSWORD_COMPLIANCE_SETTINGS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_REPORTS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_REPORTS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_REVERSE_PROXIES_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_REVERSE_PROXIES_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_SEARCHING_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_SEARCHING_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_SERVICES_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_SERVICES_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_SESSIONS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_SESSIONS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_STATISTICS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_STATUS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_TIME_ACCESS_SETTINGS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_TIME_ACCESS_SETTINGS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_TRADING_PARTNERS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_TRADING_PARTNERS_SEND_FILE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_TRADING_PARTNERS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_TRIGGERS_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_TRIGGERS_RUN;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_TRIGGERS_WRITE;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_WEB_THEME_READ;
import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_WEB_THEME_WRITE;

@ActionAnnotation
public class PageAccessPermissions {

    private final OperationSession session;
    private final String domain;

    public PageAccessPermissions(OperationSession session, String domain) {
        Parameters.assertNotNull(session);

        this.session = session;
        this.domain = domain;
    }

    public boolean isServerSettingsManagementAllowed() {
        return operationAllowed(MANAGEMENT_SETTINGS_READ, MANAGEMENT_SETTINGS_WRITE,
                SERVER_DATABASE_CONFIGURATION_READ, SERVER_DATABASE_CONFIGURATION_WRITE,
                WEB_SETTINGS_READ, WEB_SETTINGS_WRITE,
                EMAIL_SETTINGS_READ, EMAIL_SETTINGS_WRITE,
                FAILOVER_SETTINGS_READ, FAILOVER_SETTINGS_WRITE,
                JMX_SETTINGS_READ, JMX_SETTINGS_WRITE,
                APPLICATION_UPDATES_READ, APPLICATION_UPDATES_WRITE);
    }

    public boolean isKeystoreManagementAllowed() {
        return operationAllowed(SERVER_KEYS_READ, SERVER_KEYS_WRITE,
                HOST_KEYS_READ, HOST_KEYS_WRITE,
                CLIENT_KEYS_READ, CLIENT_KEYS_WRITE,
                PGP_KEYS_READ, PGP_KEYS_WRITE);
    }

    public boolean isLicenseControlAllowed() {
        return operationAllowed(LICENSE_WRITE);
    }

    /**
     * Returns {@code true} if the current session has permission to access <b>at least</b> one domain.
     *
     * @return {@code true} if the current session has permission to access domains; {@code false} otherwise.
     */
    public boolean isDomainsManagementAllowed() {
        try {
            List<String> domains = session.getDomains();
            if (domains.isEmpty() && session.hasUnrestrictedDomainAccess()) {
                return true;
            }
            for (String domainName : domains) {
                if (session.isDomainOperationAllowed(domainName, DomainPermissions.values()) || session.hasDomainAccess(domainName)) {
                    return true;
                }
            }
        } catch (OperationException e) {
            return false;
        }
        return false;
    }

    /**
     * Returns {@code true} if the current session has permission to create a new domain.
     *
     * @return {@code true} if the current session has permission to create a new domain; {@code false} otherwise.
     */
    public boolean isDomainCreationAllowed() {
        return domainCreationOperationAllowed();
    }

    public boolean isDomainManagementAllowed() {
        return operationAllowed(DomainPermissions.values());
    }

    public boolean isServerDatabaseConfigurationAllowed() {
        return operationAllowed(SERVER_DATABASE_CONFIGURATION_READ, SERVER_DATABASE_CONFIGURATION_WRITE);
    }

    public boolean isServerKeysAllowed() {
        return operationAllowed(SERVER_KEYS_READ, SERVER_KEYS_WRITE);
    }

    public boolean isHostKeysAllowed() {
        return operationAllowed(HOST_KEYS_READ, HOST_KEYS_WRITE);
    }

    public boolean isClientKeysAllowed() {
        return operationAllowed(CLIENT_KEYS_READ, CLIENT_KEYS_WRITE);
    }

    public boolean isPgpKeysAllowed() {
        return operationAllowed(PGP_KEYS_READ, PGP_KEYS_WRITE);
    }

    public boolean isManagementSettingsAllowed() {
        return operationAllowed(MANAGEMENT_SETTINGS_READ, MANAGEMENT_SETTINGS_WRITE);
    }

    public boolean isDomainStartupControlAllowed() {
        return operationAllowed(DOMAIN_STARTUP_SETTINGS_WRITE);
    }

    public boolean isWebSettingsAllowed() {
        return operationAllowed(WEB_SETTINGS_READ, WEB_SETTINGS_WRITE);
    }

    public boolean isEmailSettingsAllowed() {
        return operationAllowed(EMAIL_SETTINGS_READ, EMAIL_SETTINGS_WRITE);
    }

    public boolean isFailoverSettingsAllowed() {
        return operationAllowed(FAILOVER_SETTINGS_READ, FAILOVER_SETTINGS_WRITE);
    }

    public boolean isSearchingSettingsAllowed() {
        return operationAllowed(SEARCHING_SETTINGS_READ, SEARCHING_SETTINGS_WRITE);
    }

    public boolean isJmxSettingsAllowed() {
        return operationAllowed(JMX_SETTINGS_READ, JMX_SETTINGS_WRITE);
    }

    public boolean isApplicationUpdatesAllowed() {
        return operationAllowed(APPLICATION_UPDATES_READ, APPLICATION_UPDATES_WRITE);
    }

    public boolean isApplicationUpdatesControlAllowed() {
        return operationAllowed(APPLICATION_UPDATES_WRITE);
    }

    public boolean isServerStatisticsAllowed() {
        return operationAllowed(STATISTICS_READ);
    }

    public boolean isActionCenterAllowed() {
        return operationAllowed(ACTION_CENTER_READ, ACTION_CENTER_WRITE);
    }

    public boolean isActionCenterControlAllowed() {
        return operationAllowed(ACTION_CENTER_WRITE);
    }

    public boolean isDomainDescriptionAllowed() {
        return operationAllowed(DOMAIN_DESCRIPTION_READ, DOMAIN_DESCRIPTION_WRITE);
    }

    public boolean isDomainDescriptionControlAllowed() {
        return operationAllowed(DOMAIN_DESCRIPTION_WRITE);
    }

    public boolean isDomainLimitsAllowed() {
        return operationAllowed(DOMAIN_LIMITS_READ, DOMAIN_LIMITS_WRITE);
    }

    public boolean isDomainLimitsControlAllowed() {
        return operationAllowed(DOMAIN_LIMITS_WRITE);
    }

    public boolean isDomainStatisticsAllowed() {
        return operationAllowed(DOMAIN_STATISTICS_READ);
    }

    public boolean isDomainSessionsAllowed() {
        return operationAllowed(DOMAIN_SESSIONS_READ, DOMAIN_SESSIONS_WRITE);
    }

    public boolean isDomainSessionsControlAllowed() {
        return operationAllowed(DOMAIN_SESSIONS_WRITE);
    }

    public boolean isDomainStatusAllowed() {
        return operationAllowed(DOMAIN_STATUS_WRITE);
    }

    public boolean isDomainServicesAllowed() {
        return operationAllowed(DOMAIN_SERVICES_READ, DOMAIN_SERVICES_WRITE);
    }

    public boolean isDomainServicesControlAllowed() {
        return operationAllowed(DOMAIN_SERVICES_WRITE);
    }

    public boolean isDomainKeystoreAllowed() {
        return operationAllowed(DOMAIN_KEYS_READ, DOMAIN_KEYS_WRITE);
    }

    public boolean isDomainKeystoreControlAllowed() {
        return operationAllowed(DOMAIN_KEYS_WRITE);
    }

    public boolean isLogRecordsAllowed() throws Exception {
        return operationAllowed(DOMAIN_LOG_READ);
    }

    public boolean isLogSettingsAllowed() {
        return operationAllowed(DOMAIN_LOG_SETTINGS_READ, DOMAIN_LOG_SETTINGS_WRITE);
    }

    public boolean isLogSettingsControlAllowed() {
        return operationAllowed(DOMAIN_LOG_SETTINGS_WRITE);
    }

    public boolean isLogSearchingAllowed() {
        return operationAllowed(DOMAIN_SEARCHING_READ, DOMAIN_SEARCHING_WRITE);
    }

    public boolean isLogSearchingControlAllowed() {
        return operationAllowed(DOMAIN_SEARCHING_WRITE);
    }

    public boolean isReportsAllowed() {
        return operationAllowed(DOMAIN_REPORTS_READ, DOMAIN_REPORTS_WRITE);
    }

    public boolean isAdHocTransfersAllowed() {
        return operationAllowed(DOMAIN_ADHOC_TRANSFERS_READ, DOMAIN_ADHOC_TRANSFERS_WRITE);
    }

    public boolean isAdHocTransfersControlAllowed() {
        return operationAllowed(DOMAIN_ADHOC_TRANSFERS_WRITE);
    }

    public boolean isAs2MessagesAllowed() {
        return operationAllowed(DOMAIN_AS2_MESSAGES_READ, DOMAIN_AS2_MESSAGES_DELETE);
    }

    public boolean isAs2MessagesDeleteAllowed() {
        return operationAllowed(DOMAIN_AS2_MESSAGES_DELETE);
    }

    public boolean isAs2MessagesSendOperationAllowed() {
        return operationAllowed(DOMAIN_TRADING_PARTNERS_SEND_FILE);
    }

    public boolean isOftpMessagesAllowed() {
        return operationAllowed(DOMAIN_OFTP_MESSAGES_READ, DOMAIN_OFTP_MESSAGES_DELETE);
    }

    public boolean isOftpMessagesDeleteAllowed() {
        return operationAllowed(DOMAIN_OFTP_MESSAGES_DELETE);
    }

    public boolean isOftpMessagesSendOperationAllowed() {
        return operationAllowed(DOMAIN_TRADING_PARTNERS_SEND_FILE);
    }

    public boolean isTimeAccessSettingsAllowed() {
        return operationAllowed(DOMAIN_TIME_ACCESS_SETTINGS_READ, DOMAIN_TIME_ACCESS_SETTINGS_WRITE);
    }

    public boolean isTimeAccessSettingsControlAllowed() {
        return operationAllowed(DOMAIN_TIME_ACCESS_SETTINGS_WRITE);
    }

    public boolean isBannedFilesAllowed() {
        return operationAllowed(DOMAIN_BANNED_FILES_READ, DOMAIN_BANNED_FILES_WRITE);
    }

    public boolean isBannedFilesControlAllowed() {
        return operationAllowed(DOMAIN_BANNED_FILES_WRITE);
    }

    public boolean isPasswordComplianceSettingsAllowed() {
        return operationAllowed(DOMAIN_PASSWORD_COMPLIANCE_SETTINGS_READ,
            DOMAIN_PASSWORD_COMPLIANCE_SETTINGS_WRITE);
    }

    public boolean isPasswordComplianceSettingsControlAllowed() {
        return operationAllowed(DOMAIN_PASSWORD_COMPLIANCE_SETTINGS_WRITE);
    }

    public boolean isIpAccessSettingsAllowed() {
        return operationAllowed(DOMAIN_IP_ACCESS_SETTINGS_READ, DOMAIN_IP_ACCESS_SETTINGS_WRITE);
    }

    public boolean isIpAccessSettingsControlAllowed() {
        return operationAllowed(DOMAIN_IP_ACCESS_SETTINGS_WRITE);
    }

    public boolean isDlpRulesAllowed() {
        return operationAllowed(DOMAIN_DLP_RULES_READ, DOMAIN_DLP_RULES_WRITE);
    }

    public boolean isDlpRulesControlAllowed() {
        return operationAllowed(DOMAIN_DLP_RULES_WRITE);
    }

    public boolean isConnectionSettingsAllowed() {
        return operationAllowed(DOMAIN_CONNECTIONS_SETTINGS_READ, DOMAIN_CONNECTIONS_SETTINGS_WRITE);
    }

    public boolean isConnectionSettingsControlAllowed() {
        return operationAllowed(DOMAIN_CONNECTIONS_SETTINGS_WRITE);
    }

    public boolean isTriggersAllowed() {
        return operationAllowed(DOMAIN_TRIGGERS_READ, DOMAIN_TRIGGERS_WRITE, DOMAIN_TRIGGERS_RUN);
    }

    public boolean isTriggersControlAllowed() {
        return operationAllowed(DOMAIN_TRIGGERS_WRITE);
    }

    public boolean isAuthenticationSettingsAllowed() {
        return operationAllowed(DOMAIN_AUTHENTICATION_SETTINGS_READ, DOMAIN_AUTHENTICATION_SETTINGS_WRITE);
    }

    public boolean isAuthenticationSettingsControlAllowed() {
        return operationAllowed(DOMAIN_AUTHENTICATION_SETTINGS_WRITE);
    }

    public boolean isAccountsAllowed() {
        return operationAllowed(DOMAIN_ACCOUNT_READ, DOMAIN_ACCOUNT_WRITE);
    }

    public boolean isAccountsControlAllowed() {
        return operationAllowed(DOMAIN_ACCOUNT_WRITE);
    }

    public boolean isGroupsAllowed() {
        return operationAllowed(DOMAIN_GROUPS_READ, DOMAIN_GROUPS_WRITE);
    }

    public boolean isReverseProxiesAllowed() {
        return operationAllowed(DOMAIN_REVERSE_PROXIES_READ, DOMAIN_REVERSE_PROXIES_WRITE);
    }

    public boolean isDirectoryMonitorsAllowed() {
        return operationAllowed(DOMAIN_DIRECTORY_MONITORS_READ, DOMAIN_DIRECTORY_MONITORS_WRITE);
    }

    public boolean isDirectoryMonitorsControlAllowed() {
        return operationAllowed(DOMAIN_DIRECTORY_MONITORS_WRITE);
    }

    public boolean isDirectoryMonitorsTriggersAllowed() {
        return operationAllowed(DOMAIN_DIRECTORY_MONITORS_READ, DOMAIN_DIRECTORY_MONITORS_WRITE, DOMAIN_TRIGGERS_READ,
            DOMAIN_TRIGGERS_WRITE);
    }

    public boolean isDirectoryMonitorsSettingsControlAllowed() {
        return operationAllowed(DOMAIN_DIRECTORY_MONITORS_WRITE);
    }

    public boolean isDropZonesAllowed() {
        return operationAllowed(DOMAIN_DROP_ZONES_READ, DOMAIN_DROP_ZONES_WRITE);
    }

    public boolean isUrlBrandingAllowed() {
        return operationAllowed(DOMAIN_WEB_THEME_READ, DOMAIN_WEB_THEME_WRITE);
    }

    public boolean isTradingPartnersAllowed() {
        return operationAllowed(DOMAIN_TRADING_PARTNERS_READ, DOMAIN_TRADING_PARTNERS_WRITE);
    }

    public boolean isTradingPartnersControllAllowed() {
        return operationAllowed(DOMAIN_TRADING_PARTNERS_WRITE);
    }

    public boolean isTradingPartnerTriggersAllowed() {
        return operationAllowed(DOMAIN_TRADING_PARTNERS_READ, DOMAIN_TRADING_PARTNERS_WRITE, DOMAIN_TRIGGERS_READ,
            DOMAIN_TRIGGERS_WRITE);
    }

    public boolean isContactsAllowed() {
        return operationAllowed(DOMAIN_CONTACTS_READ, DOMAIN_CONTACTS_WRITE);
    }

    public boolean isContactsControllAllowed() {
        return operationAllowed(DOMAIN_CONTACTS_WRITE);
    }

    public boolean isTagInlineControlAllowed() {
        return operationAllowed(MANAGEMENT_SETTINGS_READ);
    }

    private boolean operationAllowed(ServerPermissions... permissions) {
        try {
            return session.isServerOperationAllowed(permissions);
        } catch (OperationException e) {
            return false;
        }
    }

    private boolean operationAllowed(DomainPermissions... permissions) {
        try {
            return session.isDomainOperationAllowed(domain, permissions);
        } catch (OperationException e) {
            return false;
        }
    }

    private boolean domainCreationOperationAllowed() {
        try {
            return session.isDomainCreationAllowed();
        } catch (OperationException e) {
            return false;
        }
    }

}
