package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.collections.Algorithms;

class Validator<T extends BaseUserMsg> implements com.elrorio.inet.mft.transport.web.servlet.Validator<T> {

    protected ViewHelper helper;

    private static final String[] messageKeys = new String[] {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public Validator(ViewHelper helper) {
        Assert.notNull(helper);
        this.helper = helper;
    }

    public void validate(BaseUserMsg msg, ResponseResult result) {
        if (!isAdministrationAllowed()) {
            result.setText(messageKeys[8], false);
        }
    }

    public void validate(AddUserMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);

        if (result.isError()) {
            return;
        }

        Validator.Util.assertIsValid(msg.getLogin(), result, messageKeys[7]);
        Validator.Util.assertIsTrue(!containsLogin(msg.getLogin()), result, messageKeys[6], msg.getLogin());

        validatePassword(msg, result);
        validateRootPath(msg, result);
        validateExpirationDate(msg, result);
        validateQuotas(msg, result);
    }

    public void validate(EditUserMsg msg, ResponseResult result) {
        assertOperationAllowed((BaseUserMsg) msg, result);

        validateExpirationDate(msg, result);
        validateQuotas(msg, result);
    }

    public void validate(DeleteUserMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
    }

    protected void assertOperationAllowed(BaseUserMsg msg, ResponseResult result) {
        if (!isAdministrationAllowed() || helper.getManagedAccount() == null) {
            result.setText(messageKeys[0], false);
        }
    }

    protected void assertOperationAllowed(AddUserMsg msg, ResponseResult result) {
        if (!isAdministrationAllowed()) {
            result.setText(messageKeys[0], false);
            return;
        }

        if (helper.isLicenseUsersCountExceed()) {
            result.setErrorKey(messageKeys[4], helper.getLicenseDisplayName());
            return;
        }

        Account manager = helper.getAccount();
        int ownedUsersCount = helper.getOwnedUsersCount(manager);

        Integer maxOwnedCount = manager.getAdministration().getMaxOwnedCount();
        if (maxOwnedCount != null) {
            if (ownedUsersCount >= maxOwnedCount) {
                result.setErrorKey(messageKeys[5], String.valueOf(maxOwnedCount));
            }
        }
    }

    protected boolean isValidAccount(String login) {
        return StringTools.isValidString(login) && helper.findAccount(login) != null;
    }

    protected boolean isAdministrationAllowed() {
        return helper.getAccount() != null && helper.getAccount().getAdministration() != null;
    }

    private void validatePassword(AddUserMsg msg, ResponseResult result) {
        msg.validate(new PasswordValidator<>(helper), result);
    }

    private void validateRootPath(AddUserMsg msg, ResponseResult result) {
        msg.validate(new VirtualPathValidator<>(helper), result);
    }

    private void validateExpirationDate(AddUserMsg msg, ResponseResult result) {
        try {
            msg.getExpirationDate();
        }
        catch (IllegalArgumentException ex) {
            result.setErrorKey(messageKeys[1], msg.getDateFormat());
        }
    }

    private void validateQuotas(AddUserMsg msg, ResponseResult result) {
        if ((msg.isDownloadsQuotaEnabled() && msg.getMaxDownloadsBytes() <= 0) ||
                (msg.isUploadsQuotaEnabled() && msg.getMaxUploadsBytes() <= 0) ||
                (msg.isTransfersQuotaEnabled() && msg.getMaxTransfersBytes() <= 0)) {
            result.setErrorKey(messageKeys[3]);
            return;
        }

        if ((msg.isDownloadsQuotaEnabled() && msg.getDownloadsResetPeriod() <= 0) ||
                (msg.isUploadsQuotaEnabled() && msg.getUploadsResetPeriod() <= 0) ||
                (msg.isTransfersQuotaEnabled() && msg.getTransfersResetPeriod() <= 0)) {
            result.setErrorKey(messageKeys[2]);
        }
    }

    private boolean containsLogin(String login) {
        return Algorithms.find(helper.getDomainAccounts(), new UserVO.LoginFinder(login), null) != null;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
