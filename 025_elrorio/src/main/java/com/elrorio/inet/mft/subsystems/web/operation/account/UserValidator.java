package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.LicenseInfoRequest;
import com.elrorio.inet.mft.LicenseUserCountEvent;
import com.elrorio.inet.mft.subsystems.MailAddressEvaluators;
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

    public UserValidator() {
    }

    public void assertPermissionGranted(User grantee) throws OperationException {
        if (grantee.role().allows(User.Permission.USER_CONTROL))
            return;

        if (grantee.role().allows(User.Permission.USER_NON_OWNED_CONTROL))
            return;

        throw new OperationException.OperationNotAllowedException();
    }

    public void assertManagedUser(String username, User operator) throws OperationException, ValidationException {
        Validator.Util.assertIsTrue(operator.role().allows(User.Permission.USER_READING), messages[7]);
        Validator.Util.assertStringValid(username, messages[16]);
        Validator.Util.assertNotNull(operator.accountFor(username), messages[6]);
    }

    public void assertMultiFactorAuthControlAllowed(User grantee) throws ValidationException {
        Validator.Util.assertIsTrue(grantee.role().allows(User.Permission.USER_MULTI_FACTOR_AUTH_CONTROL),
                messages[6]);
    }

    public void assertLicenseUserCountNotExceeded(OperationContext c) throws OperationException, ValidationException {
        Validator.Util.assertIsTrue(!isLicenseUsersCountExceed(c), messages[0], licenseDisplayName(c));
    }

    public void assertOwnedUserCountNotExceeded(User operator) throws OperationException, ValidationException{
        Validator.Util.assertIsTrue(
                (operator.maxOwnedUsers() == null || operator.totalOwnedUsers() < operator.maxOwnedUsers()),
                messages[2],
                operator.maxOwnedUsers()
        );
    }

    public void assertLoginValid(UserData data, OperationContext c) throws OperationException, ValidationException {
        Validator.Util.assertStringValid(data.username, messages[5]);
        Validator.Util.assertIsTrue(!c.user.accountExists(data.username), messages[4], data.username);

        PasswordValidator pv = new PasswordValidator();
        pv.assertUsernameCompliant(data.username, c.user.domainName(), c);
    }

    public void assertPasswordValid(UserData data, OperationContext c) throws ValidationException {
        PasswordValidator pv = new PasswordValidator();
        pv.assertPermissionGranted(c.user, data.username);
        pv.assertPasswordCompliant(new String(data.getPassword()), c.user.domainName(), c);
    }

    public void assertEmailValid(String emailPattern, String aClass) throws ValidationException {
        if (emailPattern == null || emailPattern.isEmpty())
            return;

        String[] patterns = StringUtils.split(emailPattern, messages[12], false);
        for (String pattern : patterns) {
            String evaluatorClass = (aClass == null || aClass.isEmpty())
                    ? MailAddressEvaluators.DEFAULT_MAIL_ADDRESS_EVALUATOR : aClass;
            String evaluated = (String) MailAddressEvaluators.evaluatorFor(evaluatorClass).evaluate(pattern);
            Validator.Util.assertEmailValid(evaluated, messages[3]);
        }
    }

    public void assertExpirationDateValid(Date expirationDate) throws ValidationException {
        if(expirationDate == null){
            return;
        }

        Validator.Util.assertIsTrue(System.currentTimeMillis() < expirationDate.getTime(), messages[13]);
    }

    public void assertQuotasValid(UserData data, User operator) throws ValidationException {
        if(!operator.role().allows(User.Permission.QUOTA_CONTROL)
                && (data.uploadsQuota != null || data.downloadsQuota != null || data.transfersQuota != null)){
            Validator.Util.assertIsTrue(false, messages[6]);
        }

        if(data.uploadsQuota != null) {
            Validator.Util.assertIsTrue(data.uploadsQuota.bytes > 0, messages[15]);
            Validator.Util.assertIsTrue(data.uploadsQuota.resetPeriod > 0, messages[14]);
        }

        if(data.downloadsQuota != null) {
            Validator.Util.assertIsTrue(data.downloadsQuota.bytes > 0, messages[1]);
            Validator.Util.assertIsTrue(data.downloadsQuota.resetPeriod > 0, messages[17]);
        }

        if(data.transfersQuota != null) {
            Validator.Util.assertIsTrue(data.transfersQuota.bytes > 0, messages[1]);
            Validator.Util.assertIsTrue(data.transfersQuota.resetPeriod > 0, messages[17]);
        }

        if(data.maxTransferRate != null) {
            Validator.Util.assertIsTrue(data.maxTransferRate > 0, messages[10]);
        }

        if(data.maxUploadsPerSession != null) {
            Validator.Util.assertIsTrue(data.maxUploadsPerSession > 0, messages[11]);
        }

        if(data.maxDownloadsPerSession != null) {
            Validator.Util.assertIsTrue(data.maxDownloadsPerSession > 0, messages[8]);
        }
    }

    public void assertVirtualFileSystemValid(UserData userdata, Iterable<String> groupNames, OperationContext c) throws ValidationException, OperationException {

        VirtualFileSystemValidator vsv = new VirtualFileSystemValidator();
        vsv.assertPermissionGranted(c.user);

        if(vsv.containsRootPath(userdata.resources)){

            vsv.assertRootPathValid(userdata.resources, c.user);

            for (VirtualFileData vdata : userdata.resources) {
                vsv.assertVirtualFileValid(vdata, c.user);
            }

        } else {
            //check that group with root is present in the list
            try {
                for(String groupName : groupNames){
                    Group g = c.user.groupFor(groupName);

                    if(vsv.containsRootPath(g.getResources())){
                        return;
                    }
                }
            } catch (OperationException e) {
                // a failed group lookup ends in the validation error below
            }

            throw new ValidationException(messages[9]);
        }
    }

    public void assertVirtualFileSystemValid(UserData userData, String accountTemplateName, OperationContext c) throws OperationException, ValidationException {
        VirtualFileSystemValidator vsv = new VirtualFileSystemValidator();
        vsv.assertPermissionGranted(c.user);
        vsv.assertRootPathValid(userData.resources, c.user);

        if (accountTemplateName != null) {
            try {
                AccountTemplate t = accountTemplateFor(accountTemplateName, c);

                if (t != null) {
                    vsv.assertResourceMappingAllowed(c.user, t.getResources());
                }
            } catch (Exception e) {
                throw OperationException.wrap(e);
            }
        }

        for (VirtualFileData vdata : userData.resources) {
            vsv.assertVirtualFileValid(vdata, c.user);
        }
    }

    private AccountTemplate accountTemplateFor(String accountTemplateName, OperationContext c) throws OperationException {
        try {
            return c.server.accountTemplateManager.templateFor(c.user.domainName(), accountTemplateName);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private String licenseDisplayName(OperationContext c) throws OperationException {
        try {
            return c.eventContext.post(new LicenseInfoRequest()).license().type;
        } catch (EventException ex) {
            throw OperationException.wrap(ex);
        }
    }

    private boolean isLicenseUsersCountExceed(OperationContext c) {
        try {
            c.eventContext.post(new LicenseUserCountEvent((int)c.user.totalDomainUsers()));
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    private static final String[] messages;

    // decodes the packed message table
    static {
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '&';
        int seed = 119;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 5;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 31;
                        break;
                    case 4:
                        key = 4;
                        break;
                    case 5:
                        key = 60;
                        break;
                    default:
                        key = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0018';
            pos = -1;
            seed = 50;
            lastBlock = true;
        }
        messages = decoded;
    }
}
