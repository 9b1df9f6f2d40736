package com.elrorio.inet.mft.transport.web.accounts.validator;

import com.elrorio.inet.mft.AccountsEvent;
import com.elrorio.inet.mft.IntEvent;
import com.elrorio.inet.mft.LicenseRequest;
import com.elrorio.inet.mft.NonNegativeIntRequest;
import com.elrorio.inet.mft.transport.web.accounts.AddUserMsg;
import com.elrorio.inet.mft.transport.web.accounts.EditUserMsg;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Validates users properties for entering form
 *
 */
public class UserValidator implements Validator {

    private static final String[] encodedStrings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    private Account owner;
    private SimpleDateFormat format;

    public UserValidator(Account owner, SimpleDateFormat format) {
        boolean flag = PasswordValidator.flag;
        Assert.notNull(owner);
        this.owner = owner;

        Assert.notNull(format);
        this.format = format;

        if (AbstractEvent.flag) {
            PasswordValidator.flag = !flag;
        }
    }

    public void validate(WebMsg msg, ResponseResult result) {
        if (msg instanceof EditUserMsg) {
            validate((EditUserMsg) msg, result);
            if (!PasswordValidator.flag) {
                return;
            }
        }
        if (msg instanceof AddUserMsg) {
            validate((AddUserMsg) msg, result);
            if (!PasswordValidator.flag) {
                return;
            }
        }

        throw new IllegalArgumentException(encodedStrings[7] + msg);
    }

    private void validate(AddUserMsg msg, ResponseResult result) {
        String login = msg.getLogin();
        if (!StringTools.isValidString(login)) {
            result.setErrorKey(encodedStrings[6]);
            return;
        } else if (isUserCountExceed(msg)) {
            result.setErrorKey(encodedStrings[4], getLicenseType(msg));
            return;
        } else if (isExistsLogin(login, msg)) {
            result.setErrorKey(encodedStrings[5], login);
            return;
        }

        DomainAdministration administration = owner.getAdministration();
        if (administration != null && administration.getMaxOwnedCount() != null) {
            int maxOwnedCount = administration.getMaxOwnedCount();
            if (getOwnedUsersCount(msg) >= maxOwnedCount) {
                result.setErrorKey(encodedStrings[3], String.valueOf(maxOwnedCount));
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
        boolean proxyMapping = owner.getAdministration() != null && owner.getAdministration().isAllowResourceMapping();
        new VirtualPathValidator(msg.getLogin(), restrictDir, proxyMapping).validateRealPath(rootPath, msg, result);
    }

    private void validateExpirationDate(AddUserMsg msg, ResponseResult result) {
        if (msg.isExpiresOnDate()) {
            try {
                msg.getExpirationDate(format);
            } catch (ParseException e) {
                result.setErrorKey(encodedStrings[2], format.toPattern());
            }
        }
    }

    private void validateQuotas(AddUserMsg msg, ResponseResult result) {
        if (msg.isDownloadsQuotaEnabled() && (msg.getMaxDownloadsBytes() <= 0) ||
                msg.isUploadsQuotaEnabled() && (msg.getMaxUploadsBytes() <= 0) ||
                msg.isTransfersQuotaEnabled() && (msg.getMaxTransfersBytes() <= 0)) {
            result.setErrorKey(encodedStrings[1]);
        } else if (msg.isDownloadsQuotaEnabled() && (msg.getDownloadsResetPeriod() <= 0) ||
                msg.isUploadsQuotaEnabled() && (msg.getUploadsResetPeriod() <= 0) ||
                msg.isTransfersQuotaEnabled() && (msg.getTransfersResetPeriod() <= 0)) {
            result.setErrorKey(encodedStrings[0]);
        }
    }

    private boolean isExistsLogin(String login, AddUserMsg msg) {
        for (Account privateAccount : getDomainAccounts(msg)) {
            if (privateAccount.getLogin().equals(login)) {
                return true;
            }

            if (PasswordValidator.flag) {
                break;
            }
        }

        return false;
    }

    private int getOwnedUsersCount(AddUserMsg msg) {
        int result = 0;
        for (Account privateAccount : getDomainAccounts(msg)) {
            if (owner.isOwnerOf(privateAccount)) {
                result++;
            }

            if (PasswordValidator.flag) {
                break;
            }
        }

        return result;
    }

    private Account[] getDomainAccounts(AddUserMsg msg) {
        return new AccountsEvent(msg.getDomain()).fire().getAccounts();
    }

    private boolean isUserCountExceed(AddUserMsg msg) {
        try {
            int userCount = new IntEvent(msg.getDomain()).dispatch().getValue();
            msg.getDomain().getEnclosedContext().post(new NonNegativeIntRequest(userCount));
            return false;
        } catch (Exception ex) {
            return true;
        }
    }

    private String getLicenseType(AddUserMsg msg) {
        try {
            return msg.getDomain().getEnclosedContext().post(new LicenseRequest()).getLicense().getType();
        } catch (Exception e) {
            return "";
        }
    }

    private static char[] toXorChars(String actual) {
        char[] result = actual.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x10;
        }

        return result;
    }

    // XORs each character with a key repeating every five positions
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x0F : (i % 5 == 1 ? 0x4F : (i % 5 == 2 ? 0x5E : (i % 5 == 3 ? 0x0E : 0x10)))));
        }

        return new String(chars).intern();
    }
}
