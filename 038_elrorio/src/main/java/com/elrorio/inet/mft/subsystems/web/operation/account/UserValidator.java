package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.LicenseInfoRequest;
import com.elrorio.inet.mft.LicenseUsersCountCheck;
import com.elrorio.inet.mft.subsystems.EmailAddresses;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException.OperationNotAllowedException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.User.Permission;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.PasswordValidator;
import com.elrorio.inet.mft.subsystems.web.operation.storage.VirtualFileData;
import com.elrorio.inet.mft.subsystems.web.operation.storage.VirtualFileSystemValidator;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringSplitter;

import java.util.Date;

public class UserValidator implements Validator {

    private static final String[] messages = messages();

    public void assertPermissionGranted(User owner) throws OperationException {
        User.Role role = owner.role();
        boolean granted = role.allows(Permission.USER_CONTROL);
        if (!granted) {
            if (!role.allows(Permission.USER_NON_OWNED_CONTROL)) {
                granted = role.allows(Permission.FILE_SHARING_INTERNAL);
            }
        }
        if (!granted) {
            throw new OperationNotAllowedException();
        }
    }

    public void assertManagedUser(String username, User owner) throws OperationException, ValidationException {
        Util.assertIsTrue(owner.role().allows(Permission.USER_READING), messages[16]);
        Util.assertStringValid(username, messages[11]);
        Util.assertNotNull(owner.accountFor(username), messages[16]);
    }

    public void assertMultiFactorAuthControlAllowed(User owner) throws ValidationException {
        Util.assertIsTrue(owner.role().allows(Permission.USER_MULTI_FACTOR_AUTH_CONTROL), messages[16]);
    }

    public void assertLicenseUserCountNotExceeded(OperationContext context) throws OperationException, ValidationException {
        Util.assertIsTrue(!isLicenseUsersCountExceed(context), messages[7], licenseDisplayName(context));
    }

    public void assertOwnedUserCountNotExceeded(User owner) throws OperationException, ValidationException {
        boolean allows = owner.maxOwnedUsers() == null || owner.totalOwnedUsers() < owner.maxOwnedUsers();
        Util.assertIsTrue(allows, messages[2], owner.maxOwnedUsers());
    }

    public void assertLoginValid(UserData dto, OperationContext context) throws OperationException, ValidationException {
        boolean zero = UserData.countFlag();
        Util.assertStringValid(dto.username, messages[17]);
        Util.assertIsTrue(!context.user.accountExists(dto.username), messages[9], dto.username);
        PasswordValidator passwordValidator = new PasswordValidator();
        passwordValidator.assertUsernameCompliant(dto.username, context.user.domainName(), context);
        if (!zero) {
            int i = Parameters.counter();
            i = i + 1;
            Parameters.setCounter(i);
        }
    }

    public void assertPasswordValid(UserData dto, OperationContext context) throws ValidationException {
        PasswordValidator passwordValidator = new PasswordValidator();
        passwordValidator.assertPermissionGranted(context.user, dto.username, false);
        passwordValidator.assertPasswordCompliant(new String(dto.getPassword()), context.user.domainName(), context);
    }

    public void assertEmailValid(String list, String domain) throws ValidationException {
        boolean zero = UserData.breakFlag();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (String o : StringSplitter.split(list, messages[3], false)) {
            String actualDomain = domain == null || domain.isEmpty() ? EmailAddresses.DEFAULT_DOMAIN : domain;
            String email = (String) EmailAddresses.expressionFor(actualDomain).evaluate(o);
            Util.assertEmailValid(email, messages[5]);
            if (zero) {
                break;
            }
        }
    }

    public void assertExpirationDateValid(Date date) throws ValidationException {
        if (date == null) {
            return;
        }
        Util.assertIsTrue(System.currentTimeMillis() < date.getTime(), messages[14]);
    }

    public void assertQuotasValid(UserData dto, User owner) throws ValidationException {
        if (!owner.role().allows(Permission.QUOTA_CONTROL)) {
            Util.assertIsTrue(
                dto.uploadsQuota == null
                    && dto.downloadsQuota == null
                    && dto.transfersQuota == null,
                messages[15]
            );
        }
        if (dto.uploadsQuota != null) {
            Util.assertIsTrue(dto.uploadsQuota.bytes > 0, messages[4]);
            Util.assertIsTrue(dto.uploadsQuota.resetPeriod > 0, messages[6]);
        }
        if (dto.downloadsQuota != null) {
            Util.assertIsTrue(dto.downloadsQuota.bytes > 0, messages[0]);
            Util.assertIsTrue(dto.downloadsQuota.resetPeriod > 0, messages[10]);
        }
        if (dto.transfersQuota != null) {
            Util.assertIsTrue(dto.transfersQuota.bytes > 0, messages[0]);
            Util.assertIsTrue(dto.transfersQuota.resetPeriod > 0, messages[10]);
        }
        if (dto.maxTransferRate != null) {
            Util.assertIsTrue(dto.maxTransferRate > 0, messages[12]);
        }
        if (dto.maxUploadsPerSession != null) {
            Util.assertIsTrue(dto.maxUploadsPerSession > 0, messages[13]);
        }
        if (dto.maxDownloadsPerSession == null) {
            return;
        }
        Util.assertIsTrue(dto.maxDownloadsPerSession > 0, messages[8]);
    }

    public void assertVirtualFileSystemValid(UserData dto, Iterable<String> groupNames, OperationContext context) throws ValidationException, OperationException {
        boolean zero = UserData.breakFlag();
        VirtualFileSystemValidator vfsValidator = new VirtualFileSystemValidator();
        vfsValidator.assertPermissionGranted(context.user);
        if (vfsValidator.containsRootPath(dto.resources)) {
            vfsValidator.assertRootPathValid(dto.resources, context.user);
        } else {
            try {
                for (String name : groupNames) {
                    Group group = context.user.groupFor(name);
                    if (zero) {
                        break;
                    }
                    if (vfsValidator.containsRootPath(group.getResources())) {
                        return;
                    }
                }
            } catch (OperationException e) {
                // a group lookup failure is reported as a missing root path
            }
            throw new ValidationException(messages[1]);
        }
        for (VirtualFileData resource : dto.resources) {
            vfsValidator.assertVirtualFileValid(resource, context.user);
            if (zero) {
                break;
            }
        }
    }

    public void assertVirtualFileSystemValid(UserData dto, String template, OperationContext context) throws OperationException, ValidationException {
        boolean zero = UserData.breakFlag();
        VirtualFileSystemValidator vfsValidator = new VirtualFileSystemValidator();
        vfsValidator.assertPermissionGranted(context.user);
        vfsValidator.assertRootPathValid(dto.resources, context.user);
        if (template != null) {
            try {
                AccountTemplate accountTemplate = accountTemplateFor(template, context);
                if (accountTemplate != null) {
                    vfsValidator.assertResourceMappingAllowed(context.user, accountTemplate.getResources());
                }
            } catch (Exception e) {
                throw OperationException.wrap(e);
            }
        }
        for (VirtualFileData resource : dto.resources) {
            vfsValidator.assertVirtualFileValid(resource, context.user);
            if (zero) {
                break;
            }
        }
    }

    private AccountTemplate accountTemplateFor(String templateName, OperationContext context) throws OperationException {
        try {
            return context.server.accountTemplates.templateFor(context.user.domainName(), templateName);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private String licenseDisplayName(OperationContext context) throws OperationException {
        try {
            return context.eventContext.post(new LicenseInfoRequest()).license().type;
        } catch (EventException e) {
            throw OperationException.wrap(e);
        }
    }

    private boolean isLicenseUsersCountExceed(OperationContext context) {
        try {
            LicenseUsersCountCheck command = new LicenseUsersCountCheck((int) context.user.totalDomainUsers());
            context.eventContext.post(command);
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    private static String[] messages() {
        String[] messages = new String[18];
        int count = decode("", '\u001d', 32, messages, 0);
        decode("", '\u0018', 106, messages, count);
        return messages;
    }

    // Every chunk after the first is preceded by a character holding its length.
    private static int decode(String packed, char firstLength, int key, String[] target, int count) {
        int[] masks = {57, 40, 37, 98, 70, 112, 15};
        int length = packed.length();
        int chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                return count;
            }
            chunkLength = packed.charAt(offset);
        }
    }
}
