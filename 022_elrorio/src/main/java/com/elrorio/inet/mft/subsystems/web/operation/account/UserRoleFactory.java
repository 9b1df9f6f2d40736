package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.filetransfer.ApplicationLogoRequest;
import com.elrorio.inet.filetransfer.EmailFileTransferRequest;
import com.elrorio.inet.filetransfer.MobileAccessRequest;
import com.elrorio.inet.filetransfer.SearchingRequest;
import com.elrorio.inet.filetransfer.UserEvent;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.operation.ConfigurationRepository;
import com.elrorio.inet.mft.subsystems.web.operation.RoleFactory;
import com.elrorio.inet.mft.subsystems.web.operation.User.Permission;
import com.elrorio.inet.mft.subsystems.web.operation.User.Role;
import com.elrorio.inet.mftserver.operation.IpFilterOperations;
import com.elrorio.inet.mftserver.operation.EmailService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.EventBus;
import com.elrorio.util.InetException;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;

import java.util.EnumSet;
import java.util.Set;

public class UserRoleFactory implements RoleFactory {

    private final EnumSet<Permission> permissions;

    @Override
    public Role roleFor(Account account) {
        EnumSet<Permission> permissions = EnumSet.copyOf(this.permissions);
        removeUserLevelPermissions(account, permissions);
        removeAdministrationPermissions(account.getAdministration(), permissions);
        return new Role(permissions.toArray(new Permission[permissions.size()]));
    }

    private void removeUserLevelPermissions(Account account, EnumSet<Permission> permissions) {
        if (!account.isPasswordChangingAllowed()) {
            permissions.remove(Permission.PERSONAL_PASSWORD_CONTROL);
        }
        if (!account.isWebAccountLinkAvailable()) {
            permissions.remove(Permission.ACCOUNT_CONTROL);
        }
        if (!account.isWebPersonalInformationAvailable()) {
            permissions.remove(Permission.PERSONAL_INFO_READING);
            permissions.remove(Permission.PERSONAL_INFO_CONTROL);
        }
        if (!account.isWebPublicKeyAuthenticationAvailable()) {
            permissions.remove(Permission.PUBLIC_KEY_READING);
            permissions.remove(Permission.PUBLIC_KEY_CONTROL);
        }
        if (!account.isWebOpenPgpEncryptionAvailable()) {
            permissions.remove(Permission.OPEN_PGP_KEY_READING);
            permissions.remove(Permission.OPEN_PGP_KEY_CONTROL);
        }
        if (!account.isWebQuotasAvailable()) {
            permissions.remove(Permission.QUOTA_READING);
        }
        if (!account.isWebContactsAvailable()) {
            permissions.remove(Permission.CONTACT_READING);
            permissions.remove(Permission.CONTACT_CONTROL);
        }
        if (!account.isWebAdHocActivityAvailable()) {
            permissions.remove(Permission.AD_HOC_ACTIVITY_READING);
            permissions.remove(Permission.AD_HOC_ACTIVITY_CONTROL);
        }
        if (!account.isWebDropZonesAvailable()) {
            permissions.remove(Permission.DROP_ZONE_READING);
        }
        if (!account.isEmailFileTransferAllowed()) {
            permissions.remove(Permission.FILE_EMAILING);
        }
    }

    private void removeAdministrationPermissions(DomainAdministration administration, Set<Permission> permissions) {
        if (administration == null) {
            permissions.remove(Permission.USER_READING);
            permissions.remove(Permission.USER_CONTROL);
        }

        if (administration == null || !administration.isManageNonOwned()) {
            permissions.remove(Permission.USER_NON_OWNED_CONTROL);
        }
        if (administration == null || !administration.isAllowGroupAssignment()) {
            permissions.remove(Permission.USER_GROUPS_CONTROL);
        }
        if (administration == null || !administration.isAllowResourceMapping()) {
            permissions.remove(Permission.USER_VFS_RESOURCE_CONTROL);
        }

        if (administration == null || !administration.isAllowSetPhoneAuth()) {
            permissions.remove(Permission.USER_MULTI_FACTOR_AUTH_CONTROL);
        }

        if (administration == null || !administration.isAllowSystemPgpKeyAssignment()) {
            permissions.remove(Permission.OPEN_PGP_SYSTEM_KEY_READING);
        }
        if (administration == null || administration.isShareQuotas()) {
            permissions.remove(Permission.QUOTA_CONTROL);
        }
        if (administration == null || !administration.isAllowManagePublicContact()) {
            permissions.remove(Permission.CONTACT_NON_OWNED_CONTROL);
        }
        if (administration == null || !administration.isAllowDropZone()) {
            permissions.remove(Permission.DROP_ZONE_CONTROL);
        }
        if (administration == null || !administration.isAllowUrlBranding()) {
            permissions.remove(Permission.URL_BRANDING_READING);
            permissions.remove(Permission.URL_BRANDING_CONTROL);
        }
    }

    private UserRoleFactory(EnumSet<Permission> permissions) {
        this.permissions = permissions;
    }

    public static class Provider implements RoleFactory.Provider {

        private final EventBus eventContext;
        private final ConfigurationRepository configurationRepository;
        private final EmailService emailService;
        private final IpFilterOperations documentViewer;

        public Provider(EventBus eventContext, ConfigurationRepository configurationRepository, EmailService emailService, IpFilterOperations documentViewer) {
            Parameters.assertNotNull(eventContext);
            this.eventContext = eventContext;

            Parameters.assertNotNull(configurationRepository);
            this.configurationRepository = configurationRepository;

            Parameters.assertNotNull(emailService);
            this.emailService = emailService;

            Parameters.assertNotNull(documentViewer);
            this.documentViewer = documentViewer;
        }

        @Override
        public RoleFactory provide(String domain) {
            EnumSet<Permission> permissions = EnumSet.allOf(Permission.class);
            reviseApplicationLevelPermissions(permissions);
            reviseDomainLevelPermissions(domain, permissions);
            return new UserRoleFactory(permissions);
        }

        private void reviseApplicationLevelPermissions(EnumSet<Permission> permissions) {
            if (!viewDocumentAllowed()) {
                permissions.remove(Permission.FILE_VIEWING);
            }
            if (!emailFileAllowed()) {
                permissions.remove(Permission.FILE_EMAILING);
            }
            if (!searchingAllowed()) {
                permissions.remove(Permission.FILE_SEARCHING);
                permissions.remove(Permission.FILE_TAGGING);
            }
            if (!mobileAccessAllowed()) {
                permissions.remove(Permission.UI_MOBILE);
            }
            if (!userInterfaceSelectionAllowed()) {
                permissions.remove(Permission.UI_CONTROL);
            }
            if (!userInterfaceHtmlAllowed()) {
                permissions.remove(Permission.UI_HTML);
            }
            if (!userInterfaceAppletAllowed()) {
                permissions.remove(Permission.UI_JAVA_APPLET);
            }
        }

        private void reviseDomainLevelPermissions(String domain, EnumSet<Permission> permissions) {
            try {
                HttpConfiguration configuration = configurationRepository.httpConfigurationFor(domain);
                if (configuration.getRegistrationConfiguration() == null || !configuration.getRegistrationConfiguration().isEnabled()) {
                    permissions.remove(Permission.SELF_REGISTRATION);
                }
                if (!configuration.isShowLoginInfo()) {
                    permissions.remove(Permission.LOGIN_INFO_READING);
                }
                if (!configuration.isShowAccountLink()) {
                    permissions.remove(Permission.ACCOUNT_CONTROL);
                }
                if (!configuration.isShowTransferType()) {
                    permissions.remove(Permission.FILE_TRANSFER_TYPE_CONTROL);
                }
                if (!configuration.isDocumentViewerEnabled()) {
                    permissions.remove(Permission.FILE_VIEWING);
                }
                if (!configuration.isEmailFileTransferEnabled()) {
                    permissions.remove(Permission.FILE_EMAILING);
                }
                if (!configuration.isShowSearch()) {
                    permissions.remove(Permission.FILE_SEARCHING);
                    permissions.remove(Permission.FILE_TAGGING);
                }
                if (!configuration.isAppletAllowed()) {
                    permissions.remove(Permission.UI_JAVA_APPLET);
                }
            } catch (InetException e) {
            }
        }

        private boolean viewDocumentAllowed() {
            return documentViewer.isStarted() && documentViewer.getConfiguration().isEnabled();
        }

        private boolean emailFileAllowed() {
            try {
                eventContext.dispatch(new EmailFileTransferRequest());
                return emailService.getConfiguration().isEnableAdHocTransfer();
            } catch (EventException e) {
                return false;
            }
        }

        private boolean searchingAllowed() {
            try {
                eventContext.dispatch(new SearchingRequest());
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        private boolean mobileAccessAllowed() {
            try {
                eventContext.dispatch(new MobileAccessRequest());
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        private boolean userInterfaceSelectionAllowed() {
            try {
                eventContext.dispatch(new UserEvent());
                return eventContext.dispatchCommand(new ApplicationLogoRequest()).getConfiguration().isUserInterfaceSelectable();
            } catch (EventException e) {
                return false;
            }
        }

        private boolean userInterfaceHtmlAllowed() {
            try {
                return eventContext.dispatchCommand(new ApplicationLogoRequest()).getConfiguration().isUserInterfaceAllowed(1);
            } catch (EventException e) {
                return false;
            }
        }

        private boolean userInterfaceAppletAllowed() {
            try {
                return eventContext.dispatchCommand(new ApplicationLogoRequest()).getConfiguration().isUserInterfaceAllowed(2);
            } catch (EventException e) {
                return false;
            }
        }
    }
}
