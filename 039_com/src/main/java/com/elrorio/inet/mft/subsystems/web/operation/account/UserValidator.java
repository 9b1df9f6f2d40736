package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.LicenseInfoRequest;
import com.elrorio.inet.mft.LicensedUserCountCheck;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.PasswordValidator;
import com.elrorio.inet.mft.subsystems.web.operation.storage.VirtualFileData;
import com.elrorio.inet.mft.subsystems.web.operation.storage.VirtualFileSystemValidator;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.EventException;
import com.elrorio.util.StringUtils;

import java.util.Date;

public class UserValidator implements Validator {

    private static final String[] messages;
    static {
        // decodes the message table from length-prefixed, XOR-masked parts
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char partLength = '\u0018';
        int position = -1;
        outer:
        while (true) {
            int key = 29;
            position++;
            String part = data.substring(position, position + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 23;
                            break;
                        case 1:
                            mask = 34;
                            break;
                        case 2:
                            mask = 57;
                            break;
                        case 3:
                            mask = 6;
                            break;
                        case 4:
                            mask = 42;
                            break;
                        case 5:
                            mask = 70;
                            break;
                        default:
                            mask = 39;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String word = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = word;
                        if ((position += partLength) < dataLength) {
                            partLength = data.charAt(position);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[count++] = word;
                        if ((position += partLength) < dataLength) {
                            partLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        partLength = '\u0002';
                        position = -1;
                        break;
                }
                key = 91;
                position++;
                part = data.substring(position, position + partLength);
                mode = 0;
            }
        }
    }


    /**
     * Asserts that User has required permission for object control
     *
     * @param user which performs action
     * @throws OperationException if User does not have required permission
     */
    public void assertPermissionGranted(User user) throws OperationException {
        if (user.role().allows(User.Permission.USER_CONTROL)) {
            return;
        }

        if (user.role().allows(User.Permission.USER_NON_OWNED_CONTROL)) {
            return;
        }

        throw new OperationException.OperationNotAllowedException();
    }

    /**
     * Asserts that server contains managed user with given name
     *
     * @param username managed user name to be asserted
     * @param caller   User which performs action on given user
     * @throws ValidationException if User does not have required permission or no managed user for given name
     */
    public void assertManagedUser(String username, User caller)
            throws OperationException, ValidationException {
        Validator.Util.assertIsTrue(caller.role().allows(User.Permission.USER_READING), messages[0]);
        Validator.Util.assertStringValid(username, messages[5]);
        Validator.Util.assertNotNull(caller.accountFor(username), messages[0]);
    }

    /**
     * Asserts that User has required permission for changing multi-factor auth settings.
     *
     * @param user which performs action
     * @throws ValidationException if User does not have required permission
     */
    public void assertMultiFactorAuthControlAllowed(User user) throws ValidationException {
        Validator.Util.assertIsTrue(user.role().allows(User.Permission.USER_MULTI_FACTOR_AUTH_CONTROL), messages[0]);
    }

    public void assertLicenseUserCountNotExceeded(OperationContext context) throws OperationException, ValidationException {
        Validator.Util.assertIsTrue(!isLicenseUsersCountExceed(context), messages[12], licenseDisplayName(context));
    }

    public void assertOwnedUserCountNotExceeded(User user) throws OperationException, ValidationException {
        boolean notExceeded = true;
        if (user.maxOwnedUsers() != null) {
            if (user.totalOwnedUsers() >= user.maxOwnedUsers()) {
                notExceeded = false;
            }
        }
        Validator.Util.assertIsTrue(notExceeded, messages[11], user.maxOwnedUsers());
    }

    /**
     * Asserts that User login is valid for current User
     *
     * @param userData which contains login
     * @throws ValidationException if login is not valid
     */
    public void assertLoginValid(UserData userData, User user) throws OperationException, ValidationException {
        Validator.Util.assertStringValid(userData.username, messages[6]);
        Validator.Util.assertIsTrue(!user.accountExists(userData.username), messages[3], userData.username);
    }

    /**
     * Asserts that User password is compliant
     *
     * @param userData which contains password
     * @throws ValidationException if password is not compliant
     */
    public void assertPasswordValid(UserData userData, OperationContext context) throws ValidationException {
        PasswordValidator passwordValidator = new PasswordValidator();
        passwordValidator.assertPermissionGranted(context.user, userData.username);
        passwordValidator.assertPasswordCompliant(new String(userData.getPassword()), context.user.domainName(), context);
    }

    /**
     * Asserts that User email is valid
     *
     * @param email which contains email
     * @throws ValidationException if email is not valid
     */
    public void assertEmailValid(String email) throws ValidationException {
        if (email == null) {
                return;
            }

        if (email.isEmpty()) {
                return;
            }

        String[] emails = StringUtils.split(email, messages[16], false);
        for (String singleEmail : emails) {
            Validator.Util.assertEmailValid(singleEmail, messages[4]);
        }
    }

    /**
     * Asserts that User expiration date is valid
     *
     * @param date which contains expiration date
     * @throws ValidationException if expiration date is not valid
     */
    public void assertExpirationDateValid(Date date) throws ValidationException {
        if (date == null) {
            return;
        }
        Validator.Util.assertIsTrue(System.currentTimeMillis() < date.getTime(), messages[2]);
    }

    /**
     * Asserts that User quotas are valid
     *
     * @param userData which contains quotas
     * @throws ValidationException if quotas are not valid
     */
    public void assertQuotasValid(UserData userData, User user) throws ValidationException {
        // without quota control no quota may be set
        if (!user.role().allows(User.Permission.QUOTA_CONTROL)) {
            Validator.Util.assertIsTrue(userData.uploadsQuota == null && userData.downloadsQuota == null && userData.transfersQuota == null, messages[17]);
        }

        if (userData.uploadsQuota != null) {
            Validator.Util.assertIsTrue(userData.uploadsQuota.bytes > 0, messages[10]);
            Validator.Util.assertIsTrue(userData.uploadsQuota.resetPeriod > 0, messages[14]);
        }

        if (userData.downloadsQuota != null) {
            Validator.Util.assertIsTrue(userData.downloadsQuota.bytes > 0, messages[1]);
            Validator.Util.assertIsTrue(userData.downloadsQuota.resetPeriod > 0, messages[13]);
        }

        if (userData.transfersQuota != null) {
            Validator.Util.assertIsTrue(userData.transfersQuota.bytes > 0, messages[1]);
            Validator.Util.assertIsTrue(userData.transfersQuota.resetPeriod > 0, messages[13]);
        }

        if (userData.maxTransferRate != null) {
            Validator.Util.assertIsTrue(userData.maxTransferRate > 0, messages[15]);
        }

        if (userData.maxUploadsPerSession != null) {
            Validator.Util.assertIsTrue(userData.maxUploadsPerSession > 0, messages[9]);
        }

        if (userData.maxDownloadsPerSession != null) {
            Validator.Util.assertIsTrue(userData.maxDownloadsPerSession > 0, messages[7]);
        }
    }

    /**
     * Asserts that User virtual file system is valid
     *
     * @param userData which contains virtual file system
     * @throws ValidationException if virtual file system is not valid
     * @throws OperationException if User does not have permission to use virtual file system
     */
    public void assertVirtualFileSystemValid(UserData userData, Iterable<String> groupNames, OperationContext context)
            throws ValidationException, OperationException {
        VirtualFileSystemValidator virtualFileSystemValidator = new VirtualFileSystemValidator();
        virtualFileSystemValidator.assertPermissionGranted(context.user);
        if (virtualFileSystemValidator.containsRootPath(userData.resources)) {
            virtualFileSystemValidator.assertRootPathValid(userData.resources, context.user);
            for (VirtualFileData fileData : userData.resources) {
                virtualFileSystemValidator.assertVirtualFileValid(fileData, context.user);
            }
        } else {
            boolean containsHierarchyPath = false;
            try {
                for (String groupName : groupNames) {
                    Group group = context.user.groupFor(groupName);
                    if (virtualFileSystemValidator.containsRootPath(group.getResources())) {
                        containsHierarchyPath = true;
                        break;
                    }
                }
            } catch (OperationException ignore) {
            }
            if (!containsHierarchyPath) {
                throw new ValidationException(messages[8]);
            }
        }
    }

    /**
     * Asserts that User virtual file system is valid
     *
     * @param userData which contains virtual file system
     * @throws ValidationException if virtual file system is not valid
     * @throws OperationException if User does not have permission to use virtual file system
     */
    public void assertVirtualFileSystemValid(UserData userData, String templateName, OperationContext context)
            throws OperationException, ValidationException {
        VirtualFileSystemValidator virtualFileSystemValidator = new VirtualFileSystemValidator();
        virtualFileSystemValidator.assertPermissionGranted(context.user);
        virtualFileSystemValidator.assertRootPathValid(userData.resources, context.user);

        if (templateName != null) {
            try {
                AccountTemplate accountTemplate = accountTemplateFor(templateName, context);
                if (accountTemplate != null) {
                    virtualFileSystemValidator.assertResourceMappingAllowed(context.user, accountTemplate.getResources());
                }
            } catch (Exception ex) {
                throw OperationException.wrap(ex);
            }
        }

        for (VirtualFileData fileData : userData.resources) {
            virtualFileSystemValidator.assertVirtualFileValid(fileData, context.user);
        }
    }

    private AccountTemplate accountTemplateFor(String templateName, OperationContext context) throws OperationException {
        try {
            return context.server.accountTemplateManager.accountTemplate(context.user.domainName(), templateName);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private String licenseDisplayName(OperationContext context) throws OperationException {
        try {
            return context.eventContext.post(new LicenseInfoRequest()).license().displayName();
        } catch (EventException e) {
            throw OperationException.wrap(e);
        }
    }

    private boolean isLicenseUsersCountExceed(OperationContext context) {
        try {
            context.eventContext.post(new LicensedUserCountCheck((int)context.user.totalDomainUsers()));
        } catch (Exception e) {
            // a failed check counts as an exceeded license
            return true;
        }
        return false;
    }
}
