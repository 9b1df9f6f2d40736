package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.UiTheme;
import com.elrorio.inet.mft.LicenseUserCountEvent;
import com.elrorio.inet.mft.LicenseInfoQuery;
import com.elrorio.inet.mft.subsystems.CanonicalPathEvaluatorFactory;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.PasswordValidator;
import com.elrorio.inet.mft.subsystems.web.operation.storage.VirtualFileData;
import com.elrorio.inet.mft.subsystems.web.operation.storage.VirtualFileSystemValidator;
import com.elrorio.inet.mftserver.operation.AccountValidator;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.EventException;
import com.elrorio.util.TextUtil;

import java.util.Date;

public class UserValidator implements Validator {

    public void assertPermissionGranted(User schedulerAllowed) throws OperationException {
        User.Role role = schedulerAllowed.role();
        if (!role.allows(User.Permission.USER_CONTROL)) {
            if (!role.allows(User.Permission.USER_NON_OWNED_CONTROL)) {
                if (!role.allows(User.Permission.FILE_SHARING_INTERNAL)) {
                    throw new OperationException.OperationNotAllowedException();
                }
            }
        }
    }

    public void assertManagedUser(String username, User schedulerAllowed) throws OperationException, ValidationException {
        Util.assertIsTrue(schedulerAllowed.role().allows(User.Permission.USER_READING), messages[11]);
        Util.assertStringValid(username, messages[0]);
        Util.assertNotNull(schedulerAllowed.accountFor(username), messages[11]);
    }

    public void assertMultiFactorAuthControlAllowed(User managedUser) throws Validator.ValidationException {
        Util.assertIsTrue(managedUser.role().allows(User.Permission.USER_MULTI_FACTOR_AUTH_CONTROL), messages[21]);
    }

    public void assertLicenseUserCountNotExceeded(OperationContext context) throws OperationException, ValidationException {
        Util.assertIsTrue(!isLicenseUsersCountExceed(context), messages[17], licenseDisplayName(context));
    }

    public void assertOwnedUserCountNotExceeded(User owner) throws OperationException, ValidationException {
        boolean allowed = owner.maxOwnedUsers() == null ||
                owner.totalOwnedUsers() < owner.maxOwnedUsers();
        Util.assertIsTrue(allowed, messages[2], owner.maxOwnedUsers());
    }

    public void assertLoginValid(UserData managedUserData, OperationContext context) throws OperationException, ValidationException {
        Util.assertStringValid(managedUserData.username, messages[13]);
        Util.assertIsTrue(!context.user.accountExists(managedUserData.username), messages[5], managedUserData.username);
        PasswordValidator passwordValidator = new PasswordValidator();
        passwordValidator.assertUsernameCompliant(managedUserData.username, context.user.domainName(), context);
    }

    public void assertNameValid(String fullName, OperationContext context) throws ValidationException {
        Util.assertIsTrue(AccountValidator.isNameValid(fullName), messages[12], fullName);
    }

    public void assertCompanyValid(String company, OperationContext context) throws ValidationException {
        Util.assertIsTrue(AccountValidator.isCompanyValid(company), messages[20], company);
    }

    public void assertPasswordValid(UserData managedUserData, OperationContext context) throws ValidationException {
        PasswordValidator passwordValidator = new PasswordValidator();
        passwordValidator.assertPermissionGranted(context.user, managedUserData.username, false);
        passwordValidator.assertPasswordCompliant(new String(managedUserData.getPassword()), context.user.domainName(), context);
    }

    public void assertEmailValid(String email, String emailMode) throws ValidationException {
        if (email == null || email.isEmpty())
            return;
        String[] emails = TextUtil.splitOnAny(email, messages[7], false);
        for (String singleEmail : emails) {
            String emailModeFallback = CanonicalPathEvaluatorFactory.defaultEmailMode;
            if (emailMode != null && !emailMode.isEmpty())
                emailModeFallback = emailMode;
            Util.assertEmailValid((String) CanonicalPathEvaluatorFactory.evaluatorFor(emailModeFallback).evaluate(singleEmail), messages[10]);
        }
    }

    public void assertUiThemeValid(String uiThemeName, OperationContext context) throws OperationException, ValidationException {
        if (uiThemeName != null && !uiThemeName.isEmpty()) {
            Util.assertIsTrue(context.server.uiThemeNames.contains(uiThemeName), messages[18]);
        }
    }

    public void assertCustomThemeValid(UiTheme customTheme, OperationContext context) throws ValidationException, OperationException {

        if (customTheme == null)
            return;
        Util.assertStringValid(customTheme.name, messages[6]);
        assertUiThemeValid(customTheme.name, context);
    }

    public void assertExpirationDateValid(Date expirationDate) throws ValidationException {
        if (expirationDate == null)
            return;
        Util.assertIsTrue(System.currentTimeMillis() < expirationDate.getTime(), messages[8]);
    }

    public void assertQuotasValid(UserData managedUserData, User schedulerAllowed) throws ValidationException {
        if (!schedulerAllowed.role().allows(User.Permission.QUOTA_CONTROL)) {
            boolean validManagedUserData = managedUserData.uploadsQuota == null && managedUserData.downloadsQuota == null && managedUserData.transfersQuota == null;
            Util.assertIsTrue(validManagedUserData, messages[11]);
        }
        if (managedUserData.uploadsQuota != null) {
            Util.assertIsTrue(managedUserData.uploadsQuota.bytes > 0, messages[4]);
            Util.assertIsTrue(managedUserData.uploadsQuota.resetPeriod > 0, messages[3]);
        }
        if (managedUserData.downloadsQuota != null) {
            Util.assertIsTrue(managedUserData.downloadsQuota.bytes > 0, messages[16]);
            Util.assertIsTrue(managedUserData.downloadsQuota.resetPeriod > 0, messages[9]);
        }
        if (managedUserData.transfersQuota != null) {
            Util.assertIsTrue(managedUserData.transfersQuota.bytes > 0, messages[16]);
            Util.assertIsTrue(managedUserData.transfersQuota.resetPeriod > 0, messages[9]);
        }
        if (managedUserData.maxTransferRate != null)
            Util.assertIsTrue(managedUserData.maxTransferRate > 0, messages[19]);
        if (managedUserData.maxUploadsPerSession != null)
            Util.assertIsTrue(managedUserData.maxUploadsPerSession > 0, messages[15]);
        if (managedUserData.maxDownloadsPerSession != null)
            Util.assertIsTrue(managedUserData.maxDownloadsPerSession > 0, messages[14]);
    }

    public void assertVirtualFileSystemValid(UserData userData, Iterable<String> groupsNames, OperationContext context) throws ValidationException, OperationException {
        VirtualFileSystemValidator fsValidator = new VirtualFileSystemValidator();
        fsValidator.assertPermissionGranted(context.user);
        if (fsValidator.containsRootPath(userData.resources)) {
            fsValidator.assertRootPathValid(userData.resources, context.user);
            for (VirtualFileData resourceData : userData.resources) {
                fsValidator.assertVirtualFileValid(resourceData, context.user);
            }
            return;
        }
        try {
            for (String groupName : groupsNames) {
                Group group = context.user.groupFor(groupName);
                if (fsValidator.containsRootPath(group.getResources()))
                    return;
            }
        } catch (OperationException e) {
            // a group lookup failure is reported as a missing root path below
        }
        throw new ValidationException(messages[1]);
    }

    public void assertVirtualFileSystemValid(UserData userData, String accountTemplate, OperationContext context) throws OperationException, ValidationException {
        VirtualFileSystemValidator fsValidator = new VirtualFileSystemValidator();
        fsValidator.assertPermissionGranted(context.user);
        fsValidator.assertRootPathValid(userData.resources, context.user);
        if (accountTemplate != null) {
            try {
                AccountTemplate template = accountTemplateFor(accountTemplate, context);
                if (template != null) {
                    fsValidator.assertResourceMappingAllowed(context.user, template.getResources());
                }
            } catch (Validator.ValidationException e) {
                throw e;
            } catch (Exception e) {
                throw OperationException.wrap(e);
            }
        }
        for (VirtualFileData fileData : userData.resources) {
            fsValidator.assertVirtualFileValid(fileData, context.user);
        }
    }

    private AccountTemplate accountTemplateFor(String accountTemplateName, OperationContext context) throws OperationException {
        try {
            return context.server.accountTemplates.templateFor(context.user.domainName(), accountTemplateName);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private String licenseDisplayName(OperationContext context) throws OperationException {
        try {
            return context.eventContext.post(new LicenseInfoQuery()).license().type;
        } catch (EventException e) {
            throw OperationException.wrap(e);
        }
    }

    private boolean isLicenseUsersCountExceed(OperationContext context) {
        try {
            context.eventContext.post(new LicenseUserCountEvent((int) context.user.totalDomainUsers()));
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    private static final String[] messages;

    // Messages are stored as two encoded blocks of length-prefixed chunks, each block with its own key.
    static {
        String[] decoded = new String[22];
        int count = 0;
        String encoded = "";
        int chunkLength = '\u0018';
        int offset = -1;
        int key = 32;
        boolean secondBlock = false;
        while (true) {
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            decoded[count++] = decode(chunk, key);
            if ((offset += chunkLength) < encoded.length()) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            chunkLength = '\u001a';
            offset = -1;
            key = 6;
        }
        messages = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

}
