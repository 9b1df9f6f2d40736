package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.User.Permission;
import javassist.util.proxy.ProxyFactory;
import org.junit.Test;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PageAccessPermissionTest {

    private static PageAccessPermission permissionOf(Permission... granted) {
        User.Role role = new User.Role(granted);
        // a javassist proxy, as a JDK proxy would initialize classes that User's methods name
        ProxyFactory factory = new ProxyFactory();
        factory.setInterfaces(new Class[]{User.class});
        try {
            return new PageAccessPermission((User) factory.create(new Class[0], new Object[0],
                    (self, method, proceed, args) -> method.getName().equals("role") ? role : null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static PageAccessPermission allBut(Permission denied) {
        return permissionOf(EnumSet.complementOf(EnumSet.of(denied)).toArray(new Permission[0]));
    }

    /** Each page check is granted by its own permission alone and refused when just that one is missing. */
    @Test
    public void eachPageCheckReadsItsOwnPermission() throws Exception {
        Map<String, Permission> checks = new LinkedHashMap<>();
        checks.put("isLoginInfoAvailable", Permission.LOGIN_INFO_READING);
        checks.put("isAccountControlAllowed", Permission.ACCOUNT_CONTROL);
        checks.put("isFileTransferTypeControlAllowed", Permission.FILE_TRANSFER_TYPE_CONTROL);
        checks.put("isFileSearchingAllowed", Permission.FILE_SEARCHING);
        checks.put("isFileViewingAllowed", Permission.FILE_VIEWING);
        checks.put("isFileTaggingAllowed", Permission.FILE_TAGGING);
        checks.put("isFileSharingByEmailAllowed", Permission.FILE_SHARING_EMAIL);
        checks.put("isFileSharingInternallAllowed", Permission.FILE_SHARING_INTERNAL);
        checks.put("isFileSharingCopyLinkAllowed", Permission.FILE_SHARING_COPY_LINK);
        checks.put("isSelfRegistrationAllowed", Permission.SELF_REGISTRATION);
        checks.put("isPersonalInfoReadingAllowed", Permission.PERSONAL_INFO_READING);
        checks.put("isPasswordChangingAllowed", Permission.PERSONAL_PASSWORD_CONTROL);
        checks.put("isPublicKeyReadingAllowed", Permission.PUBLIC_KEY_READING);
        checks.put("isOpenPgpKeyReadingAllowed", Permission.OPEN_PGP_KEY_READING);
        checks.put("isQuotasReadingAllowed", Permission.QUOTA_READING);
        checks.put("isQuotasControlAllowed", Permission.QUOTA_CONTROL);
        checks.put("isContactsReadingAllowed", Permission.CONTACT_READING);
        checks.put("isContactsControlAllowed", Permission.CONTACT_CONTROL);
        checks.put("isPublicContactCreationAllowed", Permission.CONTACT_NON_OWNED_CONTROL);
        checks.put("isAdHocActivityReadingAllowed", Permission.AD_HOC_ACTIVITY_READING);
        checks.put("isDropZoneReadingAllowed", Permission.DROP_ZONE_READING);
        checks.put("isDropZoneControlAllowed", Permission.DROP_ZONE_CONTROL);
        checks.put("isUsersControlAllowed", Permission.USER_CONTROL);
        checks.put("isUserGroupsControlAllowed", Permission.USER_GROUPS_CONTROL);
        checks.put("isUserPasswordControlAllowed", Permission.USER_PASSWORD_CONTROL);
        checks.put("isMultiFactorAuthControlAllowed", Permission.USER_MULTI_FACTOR_AUTH_CONTROL);
        checks.put("isUrlBrandingControlAllowed", Permission.URL_BRANDING_CONTROL);
        for (Map.Entry<String, Permission> check : checks.entrySet()) {
            java.lang.reflect.Method method = PageAccessPermission.class.getMethod(check.getKey());
            assertEquals(check.getKey(), true, method.invoke(permissionOf(check.getValue())));
            assertEquals(check.getKey(), false, method.invoke(allBut(check.getValue())));
        }
    }

    /** Sharing is allowed by any one sharing channel, domain administration by any one administration right. */
    @Test
    public void groupedChecksNeedAnyOneOfTheirPermissions() {
        assertTrue(permissionOf(Permission.FILE_SHARING_COPY_LINK).isFileSharingAllowed());
        assertTrue(permissionOf(Permission.FILE_SHARING_INTERNAL).isFileSharingAllowed());
        assertFalse(permissionOf(Permission.FILE_VIEWING, Permission.FILE_EMAILING).isFileSharingAllowed());

        assertTrue(permissionOf(Permission.DROP_ZONE_CONTROL).isDomainAdministrationAllowed());
        assertTrue(permissionOf(Permission.URL_BRANDING_CONTROL).isDomainAdministrationAllowed());
        assertFalse(permissionOf(Permission.USER_READING, Permission.DROP_ZONE_READING).isDomainAdministrationAllowed());
    }

    /** An operation needing several permissions is allowed only when the role holds all of them, and never without a user. */
    @Test
    public void operationNeedsEveryPermissionAndAUser() {
        PageAccessPermission permission = permissionOf(Permission.USER_READING, Permission.USER_CONTROL);
        assertTrue(permission.operationAllowed(Permission.USER_READING, Permission.USER_CONTROL));
        assertFalse(permission.operationAllowed(Permission.USER_CONTROL, Permission.USER_NON_OWNED_CONTROL));
        assertFalse(permission.operationAllowed(Permission.USER_NON_OWNED_CONTROL, Permission.USER_CONTROL));

        PageAccessPermission anonymous = new PageAccessPermission(null);
        assertFalse(anonymous.operationAllowed(Permission.LOGIN_INFO_READING));
        assertFalse(anonymous.isFileSharingAllowed());
    }
}
