package com.elrorio.inet.mft.transport.web.accounts.validator;

import com.elrorio.inet.mft.DomainAccountsOperation;
import com.elrorio.inet.mft.DomainUserCountOperation;
import com.elrorio.inet.mft.management.server.LicenseInfoOperation;
import com.elrorio.inet.mft.management.server.UserLimitCheck;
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

    private static final String[] errorKeys = {
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars(""))
    };

    public UserValidator(Account owner, SimpleDateFormat formatter) {
        Assert.notNull(owner);
        this.owner = owner;
        Assert.notNull(formatter);
        format = formatter;
    }

    public void validate(WebMsg msg, ResponseResult result) {
        if (msg instanceof EditUserMsg) {
            validate((EditUserMsg) msg, result);
            return;
        }
        if (msg instanceof AddUserMsg) {
            validate((AddUserMsg) msg, result);
            return;
        }
        throw new IllegalArgumentException(errorKeys[7] + msg);
    }

    private void validate(AddUserMsg msg, ResponseResult result) {
        String login = msg.getLogin();
        if (!StringTools.isValidString(login)) {
            result.setErrorKey(errorKeys[6]);
            return;
        }
        if (isUserCountExceed(msg)) {
            result.setErrorKey(errorKeys[4], getLicenseType(msg));
            return;
        }
        if (isExistsLogin(login, msg)) {
            result.setErrorKey(errorKeys[3], login);
            return;
        }
        DomainAdministration administration = owner.getAdministration();
        if (administration != null && administration.getMaxOwnedCount() != null) {
            int maxOwnedUsers = administration.getMaxOwnedCount();
            if (getOwnedUsersCount(msg) >= maxOwnedUsers) {
                result.setErrorKey(errorKeys[5], String.valueOf(maxOwnedUsers));
                return;
            }
        }
        validatePassword(msg, result);
        validateRootPath(msg, result);
        validateExpirationDate(msg, result);
        validateQuotas(msg, result);
    }

    private void validate(EditUserMsg msg, ResponseResult result) {
        validateExpirationDate(msg, result);
        validateQuotas(msg, result);
    }

    private void validatePassword(AddUserMsg msg, ResponseResult result) {
        new PasswordValidator().validate(msg, result);
    }

    private void validateRootPath(AddUserMsg msg, ResponseResult result) {
        String rootPath = msg.getRootPath();
        String restrictDir = owner.getAdministration() != null ? owner.getAdministration().getRestrictDir() : null;
        boolean allowResourceMapping = owner.getAdministration() != null && owner.getAdministration().isAllowResourceMapping();
        new VirtualPathValidator(msg.getLogin(), restrictDir, allowResourceMapping).validateRealPath(rootPath, msg, result);
    }

    private void validateExpirationDate(AddUserMsg msg, ResponseResult result) {
        if (msg.isExpiresOnDate()) {
            try {
                msg.getExpirationDate(format);
            } catch (ParseException e) {
                result.setErrorKey(errorKeys[0], format.toPattern());
            }
        }
    }

    private void validateQuotas(AddUserMsg msg, ResponseResult result) {
        // quota must be greater than 0
        if ((msg.isDownloadsQuotaEnabled() && msg.getMaxDownloadsBytes() <= 0)
                || (msg.isUploadsQuotaEnabled() && msg.getMaxUploadsBytes() <= 0)
                || (msg.isTransfersQuotaEnabled() && msg.getMaxTransfersBytes() <= 0)) {
            result.setErrorKey(errorKeys[1]);
            return;
        }
        // reset period must be greater than 0
        if ((msg.isDownloadsQuotaEnabled() && msg.getDownloadsResetPeriod() <= 0)
                || (msg.isUploadsQuotaEnabled() && msg.getUploadsResetPeriod() <= 0)
                || (msg.isTransfersQuotaEnabled() && msg.getTransfersResetPeriod() <= 0)) {
            result.setErrorKey(errorKeys[2]);
        }
    }

    private boolean isExistsLogin(String login, AddUserMsg msg) {
        for (Account user : getDomainAccounts(msg)) {
            if (user.getLogin().equals(login)) {
                return true;
            }
        }
        return false;
    }

    private int getOwnedUsersCount(AddUserMsg msg) {
        int count = 0;
        for (Account user : getDomainAccounts(msg)) {
            if (owner.isOwnerOf(user)) {
                count++;
            }
        }
        return count;
    }

    private Account[] getDomainAccounts(AddUserMsg msg) {
        return new DomainAccountsOperation(msg.getDomain()).execute().getAccounts();
    }

    private boolean isUserCountExceed(AddUserMsg msg) {
        try {
            DomainUserCountOperation command = new DomainUserCountOperation(msg.getDomain());
            int userCount = command.execute().getCount();
            new UserLimitCheck(msg.getDomain().getEnclosedContext(), userCount).execute();
            return false;
        } catch (PermissionException e) {
            return true;
        }
    }

    private String getLicenseType(AddUserMsg msg) {
        return new LicenseInfoOperation(msg.getDomain().getEnclosedContext()).execute().getLicense().getType();
    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'E');
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            int k;
            switch (i % 5) {
                case 0:
                    k = 'O';
                    break;
                case 1:
                    k = '"';
                    break;
                case 2:
                    k = '\u0017';
                    break;
                case 3:
                    k = '7';
                    break;
                default:
                    k = 'E';
                    break;
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars).intern();
    }
}
