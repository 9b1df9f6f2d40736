package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.util.ClassMarker;

@ClassMarker
public class PageAccessPermission {

    private final User user;

    public PageAccessPermission(User user) {
        this.user = user;
    }

    public boolean isLoginInfoAvailable() {
        return operationAllowed(User.Permission.LOGIN_INFO_READING);
    }

    public boolean isAccountControlAllowed() {
        return operationAllowed(User.Permission.ACCOUNT_CONTROL);
    }

    public boolean isFileTransferTypeControlAllowed() {
        return operationAllowed(User.Permission.FILE_TRANSFER_TYPE_CONTROL);
    }

    public boolean isFileSearchingAllowed() {
        return operationAllowed(User.Permission.FILE_SEARCHING);
    }

    public boolean isFileViewingAllowed() {
        return operationAllowed(User.Permission.FILE_VIEWING);
    }

    public boolean isFileTaggingAllowed() {
        return operationAllowed(User.Permission.FILE_TAGGING);
    }

    public boolean isFileSharingAllowed() {
        return isFileSharingByEmailAllowed() || isFileSharingInternallAllowed() || isFileSharingCopyLinkAllowed();
    }

    public boolean isFileSharingByEmailAllowed() {
        return operationAllowed(User.Permission.FILE_SHARING_EMAIL);
    }

    public boolean isFileSharingInternallAllowed() {
        return operationAllowed(User.Permission.FILE_SHARING_INTERNAL);
    }

    public boolean isFileSharingCopyLinkAllowed() {
        return operationAllowed(User.Permission.FILE_SHARING_COPY_LINK);
    }

    public boolean isSelfRegistrationAllowed() {
        return operationAllowed(User.Permission.SELF_REGISTRATION);
    }

    public boolean isPersonalInfoReadingAllowed() {
        return operationAllowed(User.Permission.PERSONAL_INFO_READING);
    }

    public boolean isPasswordChangingAllowed() {
        return operationAllowed(User.Permission.PERSONAL_PASSWORD_CONTROL);
    }

    public boolean isPublicKeyReadingAllowed() {
        return operationAllowed(User.Permission.PUBLIC_KEY_READING);
    }

    public boolean isOpenPgpKeyReadingAllowed() {
        return operationAllowed(User.Permission.OPEN_PGP_KEY_READING);
    }

    public boolean isQuotasReadingAllowed() {
        return operationAllowed(User.Permission.QUOTA_READING);
    }

    public boolean isQuotasControlAllowed() {
        return operationAllowed(User.Permission.QUOTA_CONTROL);
    }

    public boolean isContactsReadingAllowed() {
        return operationAllowed(User.Permission.CONTACT_READING);
    }

    public boolean isContactsControlAllowed() {
        return operationAllowed(User.Permission.CONTACT_CONTROL);
    }

    public boolean isPublicContactCreationAllowed() {
        return operationAllowed(User.Permission.CONTACT_NON_OWNED_CONTROL);
    }

    public boolean isAdHocActivityReadingAllowed() {
        return operationAllowed(User.Permission.AD_HOC_ACTIVITY_READING);
    }

    public boolean isDropZoneReadingAllowed() {
        return operationAllowed(User.Permission.DROP_ZONE_READING);
    }

    public boolean isDropZoneControlAllowed() {
        return operationAllowed(User.Permission.DROP_ZONE_CONTROL);
    }

    public boolean isUsersControlAllowed() {
        return operationAllowed(User.Permission.USER_CONTROL);
    }

    public boolean isUserGroupsControlAllowed() {
        return operationAllowed(User.Permission.USER_GROUPS_CONTROL);
    }

    public boolean isUserPasswordControlAllowed() {
        return operationAllowed(User.Permission.USER_PASSWORD_CONTROL);
    }

    public boolean isMultiFactorAuthControlAllowed() {
        return operationAllowed(User.Permission.USER_MULTI_FACTOR_AUTH_CONTROL);
    }
    
    public boolean isUrlBrandingControlAllowed() {
        return operationAllowed(User.Permission.URL_BRANDING_CONTROL);
    }

    public boolean isDomainAdministrationAllowed() {
        return isUsersControlAllowed() || isUrlBrandingControlAllowed() || isDropZoneControlAllowed();
    }

    public boolean operationAllowed(User.Permission... operations) {
        if (user == null) {
            return false;
        }
        User.Role role = user.role();

        for (User.Permission permission : operations) {
            boolean allowed = role.allows(permission);
            if (!allowed) {
                return false;
            }
        }
        return true;
    }
}
