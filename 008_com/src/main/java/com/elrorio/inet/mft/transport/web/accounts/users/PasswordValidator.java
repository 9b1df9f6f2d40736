package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.subsystems.accounts.AccountException;
import com.elrorio.inet.managedtransfer.AccountLockedException;
import com.elrorio.inet.managedtransfer.CredentialException;
import com.elrorio.inet.managedtransfer.LoginEvent;
import com.elrorio.inet.mft.transport.web.common.NonCompliantPasswordErrorFormat;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.vfs.Account;

import java.util.Arrays;

public class PasswordValidator<T extends BaseUserMsg> extends Validator<T> {
    public PasswordValidator(ViewHelper helper) {
        super(helper);
    }

    @Override
    public void validate(AddUserMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
        if (result.isError()) return;

        validatePassword(msg.getPassword(), result, msg.getRequestContext());
    }

    public void validate(ChangePasswordMsg msg, ResponseResult result) {
        if (msg.getUserId() != null) {
            Account user = helper.findAccount(msg.getUserId());
            Account account = helper.getAccount();
            if (user == null || !account.getAdministration().isManageNonOwned() && !account.isOwnerOf(user)) {
                result.setErrorKey(strings[0]);
                return;
            }
        }
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsTrue(msg.getPassword().length != 0, result,
                strings[2]);
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsTrue(Arrays.equals(msg.getPassword(),
                msg.getPasswordConfirm()), result, strings[2]);
        if (result.isError()) return;

        validatePassword(msg.getPassword(), result, msg.getRequestContext());
    }

    @Override
    protected void assertOperationAllowed(AddUserMsg msg, ResponseResult result) {
        if (!isAdministrationAllowed()) {
            result.setErrorKey(strings[0]);
        }
    }

    private void validatePassword(char[] password, ResponseResult result, RequestContext requestContext) {
        try {
            new LoginEvent(requestContext.getDomainContext(), password).dispatch();
        } catch (CredentialException e) {
            new NonCompliantPasswordErrorFormat(requestContext).format(e, result);
        } catch (AccountLockedException e) {
            result.setErrorKey(strings[1], e.getDetail());
        } catch (AccountException ignore) {
            result.setErrorKey(strings[0]);
        }
    }

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    // XOR-decodes the encoded string constants
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 98;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 23; break;
                case 1: key = 104; break;
                case 2: key = 35; break;
                case 3: key = 110; break;
                default: key = 98;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
