package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.MobileAccessEvent;
import com.elrorio.inet.mft.OperationPermissionCheck;
import com.elrorio.inet.mft.SearchEvent;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.operation.ConfigurationRepository;
import com.elrorio.inet.mft.subsystems.web.operation.RoleFactory;
import com.elrorio.inet.mft.subsystems.web.operation.User.Permission;
import com.elrorio.inet.mft.subsystems.web.operation.User.Role;
import com.elrorio.inet.mftserver.operation.AdHocTransferPermissions;
import com.elrorio.inet.mftserver.operation.DocumentViewer;
import com.elrorio.inet.mftserver.operation.EmailNotificationService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.ServiceException;
import com.elrorio.util.UtilException;

import java.util.EnumSet;
import java.util.Set;

import static com.elrorio.inet.mft.subsystems.web.operation.User.Permission.*;

public class UserRoleFactory implements RoleFactory {

    private final EnumSet<Permission> permissions;

    @Override
    public Role roleFor(Account account) {
        EnumSet<Permission> copy = EnumSet.copyOf(permissions);

        removeUserLevelPermissions(account, copy);
        removeAdministrationPermissions(account, copy);

        Permission[] array = copy.toArray(new Permission[0]);
        return new Role(array);
    }

    private void removeUserLevelPermissions(Account account, EnumSet<Permission> permissions) {
        if (!account.isPasswordChangingAllowed()) {
            permissions.remove(PERSONAL_PASSWORD_CONTROL);
        }
        if (!account.isWebAccountLinkAvailable()) {
            permissions.remove(ACCOUNT_CONTROL);
            permissions.remove(PERSONAL_INFO_READING);
            permissions.remove(PUBLIC_KEY_READING);
            permissions.remove(OPEN_PGP_KEY_READING);
            permissions.remove(QUOTA_READING);
            permissions.remove(CONTACT_READING);
            permissions.remove(AD_HOC_ACTIVITY_READING);
            permissions.remove(DROP_ZONE_READING);
            permissions.remove(USER_READING);
        }
        if (!account.isWebPersonalInformationAvailable()) {
            permissions.remove(PERSONAL_INFO_READING);
            permissions.remove(PERSONAL_INFO_CONTROL);
        }
        if (!account.isWebPublicKeyAuthenticationAvailable()) {
            permissions.remove(PUBLIC_KEY_READING);
            permissions.remove(PUBLIC_KEY_CONTROL);
        }
        if (!account.isWebOpenPgpEncryptionAvailable()) {
            permissions.remove(OPEN_PGP_KEY_READING);
            permissions.remove(OPEN_PGP_KEY_CONTROL);
        }
        if (!account.isWebQuotasAvailable()) {
            permissions.remove(QUOTA_READING);
        }
        if (!account.isWebContactsAvailable()) {
            permissions.remove(CONTACT_READING);
            permissions.remove(CONTACT_CONTROL);
        }
        if (!account.isWebAdHocActivityAvailable()) {
            permissions.remove(AD_HOC_ACTIVITY_READING);
            permissions.remove(AD_HOC_ACTIVITY_CONTROL);
        }
        if (!account.isWebDropZonesAvailable()) {
            permissions.remove(DROP_ZONE_READING);
        }
        if (!account.adHocFileTransferAllowed(AdHocTransferPermissions.EXTERNAL)) {
            permissions.remove(FILE_SHARING_EMAIL);
        }
        if (!account.adHocFileTransferAllowed(AdHocTransferPermissions.INTERNAL)) {
            permissions.remove(FILE_SHARING_INTERNAL);
        }
        if (!account.adHocFileTransferAllowed(AdHocTransferPermissions.ANONYMOUS)) {
            permissions.remove(FILE_SHARING_COPY_LINK);
        }
    }

    private void removeAdministrationPermissions(Account account, Set<Permission> permissions) {
        DomainAdministration administration = account.getAdministration();
        if (administration == null) {
            permissions.remove(USER_CONTROL);
            permissions.remove(USER_READING);
        }
        if (administration == null || !administration.isManageNonOwned()) {
            permissions.remove(USER_NON_OWNED_CONTROL);
        }
        if (administration == null || !administration.isUserPasswordChangingAllowed()) {
            permissions.remove(USER_PASSWORD_CONTROL);
        }
        if (administration == null || !administration.isAllowGroupAssignment()) {
            permissions.remove(USER_GROUPS_CONTROL);
        }
        if (administration == null || !administration.isAllowResourceMapping()) {
            permissions.remove(USER_VFS_RESOURCE_CONTROL);
        }
        if (administration == null || !administration.isAllowSetPhoneAuth()) {
            permissions.remove(USER_MULTI_FACTOR_AUTH_CONTROL);
        }
        if (administration == null || !administration.isAllowSystemPgpKeyAssignment()) {
            permissions.remove(OPEN_PGP_SYSTEM_KEY_READING);
        }
        if (administration == null || administration.isShareQuotas()) {
            permissions.remove(QUOTA_CONTROL);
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

        private final EventContext eventContext;
        private final ConfigurationRepository configurationRepository;
        private final EmailNotificationService emailService;
        private final DocumentViewer documentViewer;


        public Provider(EventContext eventContext, ConfigurationRepository configurationRepository,
                        EmailNotificationService emailService, DocumentViewer documentViewer) {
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
                permissions.remove(Permission.FILE_SHARING_EMAIL);
                permissions.remove(Permission.FILE_SHARING_COPY_LINK);
                permissions.remove(Permission.FILE_SHARING_INTERNAL);
            }
            if (!searchingAllowed()) {
                permissions.remove(Permission.FILE_SEARCHING);
                permissions.remove(Permission.FILE_TAGGING);
            }
            if (!mobileAccessAllowed()) {
                permissions.remove(Permission.UI_MOBILE);
            }
        }

        private void reviseDomainLevelPermissions(String domain, EnumSet<Permission> permissions) {
            try {
                HttpConfiguration configuration = configurationRepository.load(domain);
                if (configuration.getRegistrationConfiguration() == null || !configuration.getRegistrationConfiguration().isEnabled()) {
                    permissions.remove(Permission.SELF_REGISTRATION);
                }
                if (!configuration.isShowLoginInfo()) {
                    permissions.remove(Permission.LOGIN_INFO_READING);
                }
                if (!configuration.isShowAccountLink()) {
                    permissions.remove(Permission.ACCOUNT_CONTROL);
                    permissions.remove(PERSONAL_INFO_READING);
                    permissions.remove(PUBLIC_KEY_READING);
                    permissions.remove(OPEN_PGP_KEY_READING);
                    permissions.remove(QUOTA_READING);
                    permissions.remove(CONTACT_READING);
                    permissions.remove(AD_HOC_ACTIVITY_READING);
                    permissions.remove(DROP_ZONE_READING);
                    permissions.remove(USER_READING);
                }
                if (!configuration.isShowTransferType()) {
                    permissions.remove(FILE_TRANSFER_TYPE_CONTROL);
                }
                if (!configuration.isDocumentViewerEnabled()) {
                    permissions.remove(Permission.FILE_VIEWING);
                }
                if (!configuration.isEmailFileTransferEnabled()) {
                    permissions.remove(Permission.FILE_SHARING_EMAIL);
                    permissions.remove(Permission.FILE_SHARING_INTERNAL);
                }
                if (!configuration.isShowSearch()) {
                    permissions.remove(Permission.FILE_SEARCHING);
                    permissions.remove(Permission.FILE_TAGGING);
                }
            } catch (UtilException ignored) {
            }
        }

        private boolean viewDocumentAllowed() {
            return documentViewer.isStarted() && documentViewer.getConfiguration().isEnabled();
        }

        private boolean emailFileAllowed() {
            try {
                eventContext.post(new OperationPermissionCheck());
                return emailService.getConfiguration().isEnableAdHocTransfer();
            } catch (ServiceException e) {
                return false;
            }
        }

        private boolean searchingAllowed() {
            try {
                eventContext.post(new SearchEvent());
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        private boolean mobileAccessAllowed() {
            try {
                eventContext.post(new MobileAccessEvent());
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
