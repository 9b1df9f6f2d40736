package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.User.Permission;
import com.elrorio.inet.mft.subsystems.web.operation.User.Role;
import com.elrorio.util.ApplicationMarker;

import static com.elrorio.inet.mft.subsystems.web.operation.User.Permission.*;

@ApplicationMarker
public class PageAccessPermission {

    private final User user;

    public PageAccessPermission(User user) {
        this.user = user;
    }

    public boolean isLoginInfoAvailable() {
        return operationAllowed(LOGIN_INFO_READING);
    }

    public boolean isAccountControlAllowed() {
        return operationAllowed(ACCOUNT_CONTROL);
    }

    public boolean isFileTransferTypeControlAllowed() {
        return operationAllowed(FILE_TRANSFER_TYPE_CONTROL);
    }

    public boolean isFileSearchingAllowed() {
        return operationAllowed(FILE_SEARCHING);
    }

    public boolean isFileViewingAllowed() {
        return operationAllowed(FILE_VIEWING);
    }

    public boolean isFileTaggingAllowed() {
        return operationAllowed(FILE_TAGGING);
    }

    public boolean isFileSharingAllowed() {
        return isFileSharingByEmailAllowed() || isFileSharingInternallAllowed() || isFileSharingCopyLinkAllowed();
    }

    public boolean isFileSharingByEmailAllowed() {
        return operationAllowed(FILE_SHARING_EMAIL);
    }

    public boolean isFileSharingInternallAllowed() {
        return operationAllowed(FILE_SHARING_INTERNAL);
    }

    public boolean isFileSharingCopyLinkAllowed() {
        return operationAllowed(FILE_SHARING_COPY_LINK);
    }

    public boolean isSelfRegistrationAllowed() {
        return operationAllowed(SELF_REGISTRATION);
    }

    public boolean isPersonalInfoReadingAllowed() {
        return operationAllowed(PERSONAL_INFO_READING);
    }

    public boolean isPasswordChangingAllowed() {
        return operationAllowed(PERSONAL_PASSWORD_CONTROL);
    }

    public boolean isPublicKeyReadingAllowed() {
        return operationAllowed(PUBLIC_KEY_READING);
    }

    public boolean isOpenPgpKeyReadingAllowed() {
        return operationAllowed(OPEN_PGP_KEY_READING);
    }

    public boolean isQuotasReadingAllowed() {
        return operationAllowed(QUOTA_READING);
    }

    public boolean isQuotasControlAllowed() {
        return operationAllowed(QUOTA_CONTROL);
    }

    public boolean isContactsReadingAllowed() {
        return operationAllowed(CONTACT_READING);
    }

    public boolean isContactsControlAllowed() {
        return operationAllowed(CONTACT_CONTROL);
    }

    public boolean isPublicContactCreationAllowed() {
        return operationAllowed(CONTACT_NON_OWNED_CONTROL);
    }

    public boolean isAdHocActivityReadingAllowed() {
        return operationAllowed(AD_HOC_ACTIVITY_READING);
    }

    public boolean isDropZoneReadingAllowed() {
        return operationAllowed(DROP_ZONE_READING);
    }

    public boolean isDropZoneControlAllowed() {
        return operationAllowed(DROP_ZONE_CONTROL);
    }

    public boolean isUsersControlAllowed() {
        return operationAllowed(USER_CONTROL);
    }

    public boolean isUserGroupsControlAllowed() {
        return operationAllowed(USER_GROUPS_CONTROL);
    }

    public boolean isUserPasswordControlAllowed() {
        return operationAllowed(USER_PASSWORD_CONTROL);
    }

    public boolean isMultiFactorAuthControlAllowed() {
        return operationAllowed(USER_MULTI_FACTOR_AUTH_CONTROL);
    }

    public boolean isUrlBrandingControlAllowed() {
        return operationAllowed(URL_BRANDING_CONTROL);
    }

    public boolean isDomainAdministrationAllowed() {
        return isUsersControlAllowed() || isUrlBrandingControlAllowed() || isDropZoneControlAllowed();
    }

    public boolean operationAllowed(Permission... permissions) {
        if (user == null)
            return false;
        Role role = user.role();

        for (Permission permission : permissions) {
            boolean allowed = role.allows(permission);
            if (!allowed)
                return false;
        }
        return true;
    }

}
