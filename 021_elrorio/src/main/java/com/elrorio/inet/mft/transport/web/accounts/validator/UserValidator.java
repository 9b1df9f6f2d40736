package com.elrorio.inet.mft.transport.web.accounts.validator;

import com.elrorio.inet.mft.datastore.DomainUserCountQuery;
import com.elrorio.inet.mft.datastore.DomainAccountQuery;
import com.elrorio.inet.mft.management.server.LicenseEvent;
import com.elrorio.inet.mft.management.server.UserLimitChecker;
import com.elrorio.inet.mft.transport.web.accounts.AddUserMsg;
import com.elrorio.inet.mft.transport.web.accounts.EditUserMsg;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class UserValidator implements Validator {

    private Account owner;
    private SimpleDateFormat format;

    private static final String[] errorKeys;

    static {
        errorKeys = new String[]{
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
    };
    }

    public UserValidator(Account owner, SimpleDateFormat format) {
        Assert.notNull(owner);
        this.owner = owner;
        Assert.notNull(format);
        this.format = format;
    }

    public void validate(WebMsg msg, ResponseResult result) {
        if(msg instanceof EditUserMsg) {
            validate((EditUserMsg)msg, result);
            return;
        }
        if(msg instanceof AddUserMsg) {
            validate((AddUserMsg)msg, result);
            return;
        }
        throw new IllegalArgumentException(errorKeys[7] + msg);
    }

    private void validate(AddUserMsg msg, ResponseResult result) {
        String login = msg.getLogin();
        if (!StringTools.isValidString(login)) {
            result.setErrorKey(errorKeys[3]);
            return;
        }
        if(isUserCountExceed(msg)) {
            result.setErrorKey(errorKeys[4], getLicenseType(msg));
            return;
        }
        if(isExistsLogin(login, msg)) {
            result.setErrorKey(errorKeys[2], login);
            return;
        }
        DomainAdministration administration = owner.getAdministration();
        if(administration != null && administration.getMaxOwnedCount() != null) {
            int userLimit = administration.getMaxOwnedCount();
            int ownedUsersCount = getOwnedUsersCount(msg);
            if (ownedUsersCount >= userLimit) {
                result.setErrorKey(errorKeys[5], String.valueOf(userLimit));
                return;
            }
        }
        validatePassword(msg, result);
        validateRootPath(msg, result);
        validateExpirationDate(msg, result);
        validateQuotas(msg, result);
    }

    private void validate(EditUserMsg msg, ResponseResult result){
        validateExpirationDate(msg, result);
        validateQuotas(msg, result);
    }

    private void validatePassword(AddUserMsg msg, ResponseResult result) {
        PasswordValidator validator = new PasswordValidator();
        validator.validate(msg, result);
    }

    private void validateRootPath(AddUserMsg msg, ResponseResult result) {
        String realPath = msg.getRootPath();
        String restrictDir = owner.getAdministration() != null ? owner.getAdministration().getRestrictDir() : null;
        boolean allowProxyMapping = owner.getAdministration() != null && owner.getAdministration().isAllowResourceMapping();

        VirtualPathValidator validator = new VirtualPathValidator(msg.getLogin(), restrictDir, allowProxyMapping);
        validator.validateRealPath(realPath, msg, result);
    }

    private void validateExpirationDate(AddUserMsg msg, ResponseResult result) {
        if (msg.isExpiresOnDate()) {
            try {
                msg.getExpirationDate(format);
            } catch (ParseException e) {
                result.setErrorKey(errorKeys[6], format.toPattern());
            }
        }
    }

    private void validateQuotas(AddUserMsg msg, ResponseResult result) {
        if((msg.isDownloadsQuotaEnabled() && msg.getMaxDownloadsBytes() <= 0) ||
                (msg.isUploadsQuotaEnabled() && msg.getMaxUploadsBytes() <= 0) ||
                (msg.isTransfersQuotaEnabled() && msg.getMaxTransfersBytes() <= 0)) {
            result.setErrorKey(errorKeys[0]);
            return;
        }
        if((msg.isDownloadsQuotaEnabled() && msg.getDownloadsResetPeriod() <= 0) ||
                (msg.isUploadsQuotaEnabled() && msg.getUploadsResetPeriod() <= 0) ||
                (msg.isTransfersQuotaEnabled() && msg.getTransfersResetPeriod() <= 0)) {
            result.setErrorKey(errorKeys[1]);
        }
    }

    private boolean isExistsLogin(String login, AddUserMsg msg) {
        for (Account account : getDomainAccounts(msg)) {
            if (account.getLogin().equals(login)) {
                return true;
            }
        }
        return false;
    }

    private int getOwnedUsersCount(AddUserMsg msg) {
        int ownedCount = 0;
        for (Account account : getDomainAccounts(msg)) {
            if (owner.isOwnerOf(account)) ownedCount++;
        }
        return ownedCount;
    }

    private Account[] getDomainAccounts(AddUserMsg msg) {
        return new DomainAccountQuery(msg.getDomain())
                .execute()
                .getAccounts();
    }

    private boolean isUserCountExceed(AddUserMsg msg) {
        try {
            int userCount = new DomainUserCountQuery(msg.getDomain())
                    .execute()
                    .getCount();

            new UserLimitChecker(msg.getDomain().getEnclosedContext(), userCount)
                    .check();
        } catch (PermissionException e) {
            return true;
        }
        return false;
    }

    private String getLicenseType(AddUserMsg msg) {
        return new LicenseEvent(msg.getDomain().getEnclosedContext())
                .fire()
                .getLicense()
                .getType();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    // Decodes an entry of the obfuscated string table
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
