package com.elrorio.inet.mft.transport.web.accounts.validator;

import com.elrorio.inet.transfer.AccountsEvent;
import com.elrorio.inet.transfer.CountEvent;
import com.elrorio.inet.transfer.IndexRequest;
import com.elrorio.inet.transfer.LicenseRequest;
import com.elrorio.inet.mft.transport.web.accounts.AddUserMsg;
import com.elrorio.inet.mft.transport.web.accounts.EditUserMsg;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * User validator.
 */
public class UserValidator implements Validator {

    private Account owner;
    private SimpleDateFormat format;

    private static final String[] errorKeys = {
        unmaskToString(toCharArrayMasked("")),
        unmaskToString(toCharArrayMasked("")),
        unmaskToString(toCharArrayMasked("")),
        unmaskToString(toCharArrayMasked("")),
        unmaskToString(toCharArrayMasked("")),
        unmaskToString(toCharArrayMasked("")),
        unmaskToString(toCharArrayMasked(""))
    };

    public UserValidator(Account owner, SimpleDateFormat format) {
        Assert.notNull(owner);
        this.owner = owner;
        Assert.notNull(format);
        this.format = format;
    }

    public void validate(WebMsg msg, ResponseResult result) {
        throw new UnsupportedOperationException(msg.toString());
    }

    public void validate(AddUserMsg msg, ResponseResult result) {
        String login = msg.getLogin();
        if (!StringTools.isValidString(login)) {
            result.setErrorKey(errorKeys[5]);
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

        DomainAdministration admin = owner.getAdministration();
        if (admin != null && admin.getMaxOwnedCount() != null) {
            int max = admin.getMaxOwnedCount();
            if (getOwnedUsersCount(msg) >= max) {
                result.setErrorKey(errorKeys[2], String.valueOf(max));
                return;
            }
        }

        validatePassword(msg, result);
        validateRootPath(msg, result);
        validateExpirationDate(msg, result);
        validateQuotas(msg, result);
    }

    public void validate(EditUserMsg msg, ResponseResult result) {
        validateExpirationDate(msg, result);
        validateQuotas(msg, result);
    }

    private void validatePassword(AddUserMsg msg, ResponseResult result) {
        new PasswordValidator().validate(msg, result);
    }

    private void validateRootPath(AddUserMsg msg, ResponseResult result) {
        String path = msg.getRootPath();
        String restrictDir = owner.getAdministration() != null ? owner.getAdministration().getRestrictDir() : null;
        boolean allowMapping = (owner.getAdministration() != null) && owner.getAdministration().isAllowResourceMapping();
        new VirtualPathValidator(msg.getLogin(), restrictDir, allowMapping)
            .validateRealPath(path, msg, result);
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
        if ((msg.isDownloadsQuotaEnabled() && msg.getMaxDownloadsBytes() <= 0L) ||
            (msg.isUploadsQuotaEnabled() && msg.getMaxUploadsBytes() <= 0L) ||
            (msg.isTransfersQuotaEnabled() && msg.getMaxTransfersBytes() <= 0L)) {
            result.setErrorKey(errorKeys[0]);
            return;
        }

        if ((msg.isDownloadsQuotaEnabled() && msg.getDownloadsResetPeriod() <= 0L) ||
            (msg.isUploadsQuotaEnabled() && msg.getUploadsResetPeriod() <= 0L) ||
            (msg.isTransfersQuotaEnabled() && msg.getTransfersResetPeriod() <= 0L)) {
            result.setErrorKey(errorKeys[1]);
            return;
        }
    }

    private boolean isExistsLogin(String login, AddUserMsg msg) {
        Account[] accounts = getDomainAccounts(msg);
        for (Account a : accounts) {
            if (a.getLogin().equals(login))
                return true;
        }

        return false;
    }

    private int getOwnedUsersCount(AddUserMsg msg) {
        int count = 0;
        Account[] accounts = getDomainAccounts(msg);

        for (Account a : accounts) {
            if (owner.isOwnerOf(a))
                count++;
        }

        return count;
    }

    private Account[] getDomainAccounts(AddUserMsg msg) {
        return new AccountsEvent(msg.getDomain()).dispatch().getAccounts();
    }

    // The license rejects the request when the user count is exceeded.
    private boolean isUserCountExceed(AddUserMsg msg) {
        try {
            int count = new CountEvent(msg.getDomain()).dispatch().getCount();
            msg.getDomain().getEnclosedContext().post(new IndexRequest(count));
        } catch (Exception e) {
            return true;
        }

        return false;
    }

    private String getLicenseType(AddUserMsg msg) {
        try {
            return msg.getDomain().getEnclosedContext().post(new LicenseRequest()).getLicense().getType();
        } catch (Exception e) {
            return "";
        }
    }

    // Decodes an obfuscated string constant.
    private static char[] toCharArrayMasked(String source) {
        char[] array = source.toCharArray();

        if (array.length < 2) {
            array[0] ^= (char) 110;
        }

        return array;
    }

    private static String unmaskToString(char[] array) {
        for (int i = 0, len = array.length; i < len; i++) {
            array[i] ^= "\u000f<P\u0002n".toCharArray()[i % "\u000f<P\u0002n"
                .length()];
        }

        return new String(array).intern();
    }
}
