package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.filetransfer.LicenseRequest;
import com.elrorio.inet.filetransfer.LicenseUserCountRequest;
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
import com.elrorio.util.Strings;

import java.util.Date;

public class UserValidator implements Validator {

    private static final String[] messages;

    // decodes the message table from two length-prefixed sources
    static {
        String[] decoded = new String[18];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        char chunkLength = '\u0019';
        int position = -1;
        int key = 72;
        boolean secondSource = false;
        while (true) {
            position++;
            String chunk = source.substring(position, position + chunkLength);
            decoded[count++] = decode(chunk, key);
            position += chunkLength;
            if (position < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }
            source = "";
            sourceLength = source.length();
            chunkLength = '%';
            position = -1;
            key = 21;
            secondSource = true;
        }
        messages = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public void assertPermissionGranted(User authUser) throws OperationException {
        if (authUser.role().allows(User.Permission.USER_CONTROL)) {
            return;
        }

        if (authUser.role().allows(User.Permission.USER_NON_OWNED_CONTROL)) {
            return;
        }

        throw new OperationException.OperationNotAllowedException();
    }

    public void assertManagedUser(String userId, User user) throws OperationException, ValidationException {
        // check read permission
        Validator.Util.assertIsTrue(user.role().allows(User.Permission.USER_READING), messages[8]);
        // check that id syntax is ok
        Validator.Util.assertStringValid(userId, messages[13]);
        // check that the account is managed by user
        Validator.Util.assertNotNull(user.accountFor(userId), messages[9]);
    }

    public void assertMultiFactorAuthControlAllowed(User user) throws ValidationException {
        Validator.Util.assertIsTrue(user.role().allows(User.Permission.USER_MULTI_FACTOR_AUTH_CONTROL), messages[9]);
    }

    public void assertLicenseUserCountNotExceeded(OperationContext ctx) throws OperationException, ValidationException {
        Validator.Util.assertIsTrue(!isLicenseUsersCountExceed(ctx), messages[14], licenseDisplayName(ctx));
    }

    public void assertOwnedUserCountNotExceeded(User user) throws OperationException, ValidationException {
        Validator.Util.assertIsTrue(
                user.maxOwnedUsers() == null || user.totalOwnedUsers() < user.maxOwnedUsers().intValue(),
                messages[16],
                user.maxOwnedUsers());
    }

    public void assertLoginValid(UserData userData, User user) throws OperationException, ValidationException {
        Validator.Util.assertStringValid(userData.username, messages[4]);
        Validator.Util.assertIsTrue(!user.accountExists(userData.username), messages[0], userData.username);
    }

    public void assertPasswordValid(UserData userData, OperationContext ctx) throws ValidationException {
        PasswordValidator passwordValidator = new PasswordValidator();

        passwordValidator.assertPermissionGranted(ctx.user, userData.username);
        passwordValidator.assertPasswordCompliant(new String(userData.getPassword()), ctx.user.domainName(), ctx);
    }

    public void assertEmailValid(String emails) throws ValidationException {
        // null or empty is ok
        if (emails == null || emails.isEmpty()) {
            return;
        }

        // check emails syntax
        String[] split = Strings.split(emails, messages[5], false);
        for (String email : split) {
            Validator.Util.assertEmailValid(email, messages[10]);
        }
    }

    public void assertExpirationDateValid(Date expirationDate) throws ValidationException {
        if (expirationDate == null) {
            return;
        }

        Validator.Util.assertIsTrue(System.currentTimeMillis() < expirationDate.getTime(),  messages[2]);
    }

    public void assertQuotasValid(UserData userData, User authUser) throws ValidationException {
        if (!authUser.role().allows(User.Permission.QUOTA_CONTROL)
                && (userData.uploadsQuota != null || userData.downloadsQuota != null || userData.transfersQuota != null)) {
            Validator.Util.assertIsTrue(false, messages[9]);
        }

        if (userData.uploadsQuota != null) {
            Validator.Util.assertIsTrue(userData.uploadsQuota.bytes > 0, messages[1]);
            Validator.Util.assertIsTrue(userData.uploadsQuota.resetPeriod > 0, messages[7]);
        }

        if (userData.downloadsQuota != null) {
            Validator.Util.assertIsTrue(userData.downloadsQuota.bytes > 0, messages[17]);
            Validator.Util.assertIsTrue(userData.downloadsQuota.resetPeriod > 0, messages[11]);
        }

        if (userData.transfersQuota != null) {
            Validator.Util.assertIsTrue(userData.transfersQuota.bytes > 0, messages[17]);
            Validator.Util.assertIsTrue(userData.transfersQuota.resetPeriod > 0, messages[11]);
        }

        if (userData.maxTransferRate != null) {
            Validator.Util.assertIsTrue(userData.maxTransferRate > 0, messages[6]);
        }

        if (userData.maxUploadsPerSession != null) {
            Validator.Util.assertIsTrue(userData.maxUploadsPerSession > 0, messages[12]);
        }

        if (userData.maxDownloadsPerSession != null) {
            Validator.Util.assertIsTrue(userData.maxDownloadsPerSession > 0, messages[15]);
        }
    }

    public void assertVirtualFileSystemValid(UserData userData, Iterable<String> groupIds, OperationContext ctx) throws ValidationException, OperationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();

        validator.assertPermissionGranted(ctx.user);

        if (validator.containsRootPath(userData.resources)) {
            validator.assertRootPathValid(userData.resources, ctx.user);

            for (VirtualFileData virtualFileData : userData.resources) {
                validator.assertVirtualFileValid(virtualFileData, ctx.user);
            }

            return;
        }

        try {
            for (String groupId : groupIds) {
                Group group = ctx.user.groupFor(groupId);
                if (validator.containsRootPath(group.getResources())) {
                    return;
                }
            }
        } catch (OperationException e) {
            // a failed group lookup is reported as a missing root path
        }
        throw new ValidationException(messages[3]);
    }

    public void assertVirtualFileSystemValid(UserData userData, String accountTemplateId, OperationContext ctx) throws OperationException, ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();

        validator.assertPermissionGranted(ctx.user);
        validator.assertRootPathValid(userData.resources, ctx.user);

        if (accountTemplateId != null) {
            try {
                AccountTemplate accountTemplate = accountTemplateFor(accountTemplateId, ctx);
                if (accountTemplate != null) {
                    validator.assertResourceMappingAllowed(ctx.user, accountTemplate.getResources());
                }
            } catch (Exception e) {
                throw OperationException.wrap(e);
            }
        }

        for (VirtualFileData virtualFileData : userData.resources) {
            validator.assertVirtualFileValid(virtualFileData, ctx.user);
        }
    }

    private AccountTemplate accountTemplateFor(String accountTemplateId, OperationContext ctx) throws OperationException {
        try {
            return ctx.operationConfiguration.accountTemplates.find(ctx.user.domainName(), accountTemplateId);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private String licenseDisplayName(OperationContext context) throws OperationException {
        try {
            return context.eventContext.dispatch(new LicenseRequest()).getValue().getName();
        } catch (EventException e) {
            throw OperationException.wrap(e);
        }
    }

    private boolean isLicenseUsersCountExceed(OperationContext ctx) {
        try {
            ctx.eventContext.dispatch(new LicenseUserCountRequest((int) ctx.user.totalDomainUsers()));
            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
