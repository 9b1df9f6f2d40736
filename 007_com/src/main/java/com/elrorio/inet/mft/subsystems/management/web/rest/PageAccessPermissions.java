package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions;
import com.elrorio.inet.mftserver.operation.OperationSession;
import com.elrorio.inet.mftserver.operation.WrapperException;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.List;

/**
 * Contains access permissions checks for pages. The checks return false when the session reports an error.
 */
@ClassMarker
public class PageAccessPermissions {

    private final OperationSession session;
    private final String domain;

    public PageAccessPermissions(OperationSession session, String domain) {
        Parameters.assertNotNull(session);

        this.session = session;
        this.domain = domain;
    }

    public boolean isServerSettingsManagementAllowed() {
        return operationAllowed(ServerPermissions.MANAGEMENT_SETTINGS_READ,
                ServerPermissions.MANAGEMENT_SETTINGS_WRITE,
                ServerPermissions.SERVER_DATABASE_CONFIGURATION_READ,
                ServerPermissions.SERVER_DATABASE_CONFIGURATION_WRITE,
                ServerPermissions.WEB_SETTINGS_READ,
                ServerPermissions.WEB_SETTINGS_WRITE,
                ServerPermissions.EMAIL_SETTINGS_READ,
                ServerPermissions.EMAIL_SETTINGS_WRITE,
                ServerPermissions.FAILOVER_SETTINGS_READ,
                ServerPermissions.FAILOVER_SETTINGS_WRITE,
                ServerPermissions.JMX_SETTINGS_READ,
                ServerPermissions.JMX_SETTINGS_WRITE,
                ServerPermissions.APPLICATION_UPDATES_READ,
                ServerPermissions.APPLICATION_UPDATES_WRITE);
    }

    public boolean isKeystoreManagementAllowed() {
        return operationAllowed(ServerPermissions.SERVER_KEYS_READ,
                ServerPermissions.SERVER_KEYS_WRITE,
                ServerPermissions.HOST_KEYS_READ,
                ServerPermissions.HOST_KEYS_WRITE,
                ServerPermissions.CLIENT_KEYS_READ,
                ServerPermissions.CLIENT_KEYS_WRITE,
                ServerPermissions.PGP_KEYS_READ,
                ServerPermissions.PGP_KEYS_WRITE);
    }

    public boolean isLicenseControlAllowed() {
        return operationAllowed(ServerPermissions.LICENSE_WRITE);
    }

    public boolean isDomainManagementAllowed() {
        return operationAllowed(DomainPermissions.values());
    }

    public boolean isDomainsManagementAllowed() {
        String[] strings = AbstractResource.getStrings();

        try {
            List<String> domains = session.getDomains();

            try {
                if (domains.isEmpty() && session.hasDomainAdminPrivileges()) {
                    return true;
                }
            } catch (WrapperException e) {
                throw toException(e);
            }

            for (String domain : domains) {
                try {
                    boolean domainAllowed = session.hasDomainPermissions(domain, DomainPermissions.values());
                    if(strings != null) {
                        return domainAllowed;
                    }
                    if (domainAllowed) {
                        return true;
                    }
                } catch (WrapperException e) {
                    throw toException(e);
                }
                if(session.hasDomainAccess(domain)) {
                    return true;
                }
                if(strings != null) {
                    break;
                }
            }
        } catch (WrapperException e) {
            return false;
        }

        return false;
    }

    public boolean isDomainCreationAllowed() {
        return domainCreationOperationAllowed();
    }

    public boolean isServerDatabaseConfigurationAllowed() {
        return operationAllowed(ServerPermissions.SERVER_DATABASE_CONFIGURATION_READ,
                ServerPermissions.SERVER_DATABASE_CONFIGURATION_WRITE);
    }

    public boolean isServerKeysAllowed() {
        return operationAllowed(ServerPermissions.SERVER_KEYS_READ,
                ServerPermissions.SERVER_KEYS_WRITE);
    }

    public boolean isHostKeysAllowed() {
        return operationAllowed(ServerPermissions.HOST_KEYS_READ,
                ServerPermissions.HOST_KEYS_WRITE);
    }

    public boolean isClientKeysAllowed() {
        return operationAllowed(ServerPermissions.CLIENT_KEYS_READ,
                ServerPermissions.CLIENT_KEYS_WRITE);
    }

    public boolean isPgpKeysAllowed() {
        return operationAllowed(ServerPermissions.PGP_KEYS_READ,
                ServerPermissions.PGP_KEYS_WRITE);
    }

    public boolean isManagementSettingsAllowed() {
        return operationAllowed(ServerPermissions.MANAGEMENT_SETTINGS_READ,
                ServerPermissions.MANAGEMENT_SETTINGS_WRITE);
    }

    public boolean isDomainStartupControlAllowed() {
        return operationAllowed(ServerPermissions.DOMAIN_STARTUP_SETTINGS_WRITE);
    }

    public boolean isWebSettingsAllowed() {
        return operationAllowed(ServerPermissions.WEB_SETTINGS_READ,
                ServerPermissions.WEB_SETTINGS_WRITE);
    }

    public boolean isEmailSettingsAllowed() {
        return operationAllowed(ServerPermissions.EMAIL_SETTINGS_READ,
                ServerPermissions.EMAIL_SETTINGS_WRITE);
    }

    public boolean isFailoverSettingsAllowed() {
        return operationAllowed(ServerPermissions.FAILOVER_SETTINGS_READ,
                ServerPermissions.FAILOVER_SETTINGS_WRITE);
    }

    public boolean isSearchingSettingsAllowed() {
        return operationAllowed(ServerPermissions.SEARCHING_SETTINGS_READ,
                ServerPermissions.SEARCHING_SETTINGS_WRITE);
    }

    public boolean isJmxSettingsAllowed() {
        return operationAllowed(ServerPermissions.JMX_SETTINGS_READ,
                ServerPermissions.JMX_SETTINGS_WRITE);
    }

    public boolean isApplicationUpdatesAllowed() {
        return operationAllowed(ServerPermissions.APPLICATION_UPDATES_READ,
                ServerPermissions.APPLICATION_UPDATES_WRITE);
    }

    public boolean isApplicationUpdatesControlAllowed() {
        return operationAllowed(ServerPermissions.APPLICATION_UPDATES_WRITE);
    }

    public boolean isServerStatisticsAllowed() {
        return operationAllowed(ServerPermissions.STATISTICS_READ);
    }

    public boolean isActionCenterAllowed() {
        return operationAllowed(ServerPermissions.ACTION_CENTER_READ,
                ServerPermissions.ACTION_CENTER_WRITE);
    }

    public boolean isActionCenterControlAllowed() {
        return operationAllowed(ServerPermissions.ACTION_CENTER_WRITE);
    }

    // DOMAIN PERMISSIONS
    public boolean isDomainDescriptionAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_DESCRIPTION_READ,
                DomainPermissions.DOMAIN_DESCRIPTION_WRITE);
    }

    public boolean isDomainDescriptionControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_DESCRIPTION_WRITE);
    }

    public boolean isDomainLimitsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_LIMITS_READ,
                DomainPermissions.DOMAIN_LIMITS_WRITE);
    }

    public boolean isDomainLimitsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_LIMITS_WRITE);
    }

    public boolean isDomainStatisticsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_STATISTICS_READ);
    }

    public boolean isDomainSessionsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_SESSIONS_READ,
                DomainPermissions.DOMAIN_SESSIONS_WRITE);
    }

    public boolean isDomainSessionsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_SESSIONS_WRITE);
    }

    public boolean isDomainStatusAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_STATUS_WRITE);
    }

    public boolean isDomainServicesAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_SERVICES_READ,
                DomainPermissions.DOMAIN_SERVICES_WRITE);
    }

    public boolean isDomainServicesControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_SERVICES_WRITE);
    }

    public boolean isDomainKeystoreAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_KEYS_READ,
                DomainPermissions.DOMAIN_KEYS_WRITE);
    }

    public boolean isDomainKeystoreControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_KEYS_WRITE);
    }

    public boolean isLogRecordsAllowed() throws Exception {
        return operationAllowed(DomainPermissions.DOMAIN_LOG_READ);
    }

    public boolean isLogSettingsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_LOG_SETTINGS_READ,
                DomainPermissions.DOMAIN_LOG_SETTINGS_WRITE);
    }

    public boolean isLogSettingsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_LOG_SETTINGS_WRITE);
    }

    public boolean isLogSearchingAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_SEARCHING_READ,
                DomainPermissions.DOMAIN_SEARCHING_WRITE);
    }

    public boolean isLogSearchingControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_SEARCHING_WRITE);
    }

    public boolean isReportsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_REPORTS_READ,
                DomainPermissions.DOMAIN_REPORTS_WRITE);
    }

    public boolean isAdHocTransfersAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_ADHOC_TRANSFERS_READ,
                DomainPermissions.DOMAIN_ADHOC_TRANSFERS_WRITE);
    }

    public boolean isAdHocTransfersControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_ADHOC_TRANSFERS_WRITE);
    }

    public boolean isAs2MessagesAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_AS2_MESSAGES_READ,
                DomainPermissions.DOMAIN_AS2_MESSAGES_DELETE);
    }

    public boolean isAs2MessagesDeleteAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_AS2_MESSAGES_DELETE);
    }

    public boolean isAs2MessagesSendOperationAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_TRADING_PARTNERS_SEND_FILE);
    }

    public boolean isOftpMessagesAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_OFTP_MESSAGES_READ,
                DomainPermissions.DOMAIN_OFTP_MESSAGES_DELETE);
    }

    public boolean isOftpMessagesDeleteAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_OFTP_MESSAGES_DELETE);
    }

    public boolean isOftpMessagesSendOperationAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_TRADING_PARTNERS_SEND_FILE);
    }

    public boolean isTimeAccessSettingsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_TIME_ACCESS_SETTINGS_READ,
                DomainPermissions.DOMAIN_TIME_ACCESS_SETTINGS_WRITE);
    }

    public boolean isTimeAccessSettingsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_TIME_ACCESS_SETTINGS_WRITE);
    }

    public boolean isBannedFilesAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_BANNED_FILES_READ,
                DomainPermissions.DOMAIN_BANNED_FILES_WRITE);
    }

    public boolean isBannedFilesControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_BANNED_FILES_WRITE);
    }

    public boolean isPasswordComplianceSettingsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_PASSWORD_COMPLIANCE_SETTINGS_READ,
                DomainPermissions.DOMAIN_PASSWORD_COMPLIANCE_SETTINGS_WRITE);
    }

    public boolean isPasswordComplianceSettingsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_PASSWORD_COMPLIANCE_SETTINGS_WRITE);
    }

    public boolean isIpAccessSettingsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_IP_ACCESS_SETTINGS_READ,
                DomainPermissions.DOMAIN_IP_ACCESS_SETTINGS_WRITE);
    }

    public boolean isIpAccessSettingsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_IP_ACCESS_SETTINGS_WRITE);
    }

    public boolean isDlpRulesAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_DLP_RULES_READ,
                DomainPermissions.DOMAIN_DLP_RULES_WRITE);
    }

    public boolean isDlpRulesControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_DLP_RULES_WRITE);
    }

    public boolean isConnectionSettingsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_CONNECTIONS_SETTINGS_READ,
                DomainPermissions.DOMAIN_CONNECTIONS_SETTINGS_WRITE);
    }

    public boolean isConnectionSettingsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_CONNECTIONS_SETTINGS_WRITE);
    }

    public boolean isTriggersAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_TRIGGERS_READ,
                DomainPermissions.DOMAIN_TRIGGERS_WRITE,
                DomainPermissions.DOMAIN_TRIGGERS_RUN);
    }

    public boolean isTriggersControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_TRIGGERS_WRITE);
    }

    public boolean isAuthenticationSettingsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_AUTHENTICATION_SETTINGS_READ,
                DomainPermissions.DOMAIN_AUTHENTICATION_SETTINGS_WRITE);
    }

    public boolean isAuthenticationSettingsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_AUTHENTICATION_SETTINGS_WRITE);
    }

    public boolean isAccountsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_ACCOUNT_READ,
                DomainPermissions.DOMAIN_ACCOUNT_WRITE);
    }

    public boolean isAccountsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_ACCOUNT_WRITE);
    }

    public boolean isGroupsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_GROUPS_READ,
                DomainPermissions.DOMAIN_GROUPS_WRITE);
    }

    public boolean isReverseProxiesAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_REVERSE_PROXIES_READ,
                DomainPermissions.DOMAIN_REVERSE_PROXIES_WRITE);
    }

    public boolean isDirectoryMonitorsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_DIRECTORY_MONITORS_READ,
                DomainPermissions.DOMAIN_DIRECTORY_MONITORS_WRITE);
    }

    public boolean isDirectoryMonitorsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_DIRECTORY_MONITORS_WRITE);
    }

    public boolean isDirectoryMonitorsSettingsControlAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_DIRECTORY_MONITORS_WRITE);
    }

    public boolean isDropZonesAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_DROP_ZONES_READ,
                DomainPermissions.DOMAIN_DROP_ZONES_WRITE);
    }

    public boolean isUrlBrandingAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_WEB_THEME_READ,
                DomainPermissions.DOMAIN_WEB_THEME_WRITE);
    }

    public boolean isTradingPartnersAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_TRADING_PARTNERS_READ,
                DomainPermissions.DOMAIN_TRADING_PARTNERS_WRITE);
    }

    public boolean isTradingPartnersControllAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_TRADING_PARTNERS_WRITE);
    }

    public boolean isContactsAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_CONTACTS_READ,
                DomainPermissions.DOMAIN_CONTACTS_WRITE);
    }

    public boolean isContactsControllAllowed() {
        return operationAllowed(DomainPermissions.DOMAIN_CONTACTS_WRITE);
    }

    public boolean isTagInlineControlAllowed() {
        return operationAllowed(ServerPermissions.MANAGEMENT_SETTINGS_READ);
    }

    private boolean operationAllowed(ServerPermissions... permissions) {
        try {
            return session.hasServerPermissions(permissions);
        } catch (WrapperException e) {
            return false;
        }
    }

    private boolean operationAllowed(DomainPermissions... permissions) {
        try {
            return session.hasDomainPermissions(domain, permissions);
        } catch (WrapperException e) {
            return false;
        }
    }

    private boolean domainCreationOperationAllowed() {
        try {
            return session.isDomainCreationAllowed();
        } catch (WrapperException e) {
            return false;
        }
    }

    private static WrapperException toException(WrapperException e) {
        return e;
    }

}
