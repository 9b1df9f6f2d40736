package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.ChangePasswordRequest;
import com.elrorio.inet.PasswordChangeException;
import com.elrorio.inet.PasswordMismatchException;
import com.elrorio.inet.PasswordPolicyException;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.accounts.validator.PasswordValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

public class ChangePasswordHandler extends AccountMessageHandler implements ChangePasswordMsg.Handler {

    private static final String PARAM_CHANGE;
    private static final String PARAM_CANCEL;

    private static final String[] strings;

    static {
        String[] values = new String[8];
        PARAM_CHANGE = decodeString(toXorChars(""));
        PARAM_CANCEL = decodeString(toXorChars(""));
        values[0] = decodeString(toXorChars(""));
        values[1] = decodeString(toXorChars(""));
        values[2] = decodeString(toXorChars(""));
        values[3] = decodeString(toXorChars(""));
        values[4] = decodeString(toXorChars(""));
        values[5] = decodeString(toXorChars(""));
        values[6] = decodeString(toXorChars(""));
        values[7] = decodeString(toXorChars(""));
        strings = values;
    }

    public void handle(SessionEvent connection) {
        Connection2 con = connection.getConnection();
        con.setAttribute(strings[4], ChangePasswordMsg.class);
        con.bind(ChangePasswordMsg.class, this);
    }

    public void handle(ChangePasswordMsg message) {
        boolean bFlag = ResetPasswordRequest.toggled;

        ResponseResult responseResult = message.getResult();
        if (isChange(message)) {
            validate(message, responseResult);
            if (responseResult.isSuccess()) {
                changePassword(getAccount(message), message, responseResult);
            }
        }

        View view;
        if (isCancel(message) && !bFlag) {
            view = new RedirectView(strings[6]);
        }
        else if (!(isChange(message) && responseResult.isSuccess())) {
            view = createChangePasswordView(message);
        }
        else {
            Account managingAccount = getAccount(message.getConnection());
            Account managedAccount = getAccount(message);
            view = new InternalResourceView(managingAccount.equals(managedAccount) ? strings[6] : strings[5]);
            view.addObject(message.getResult());

            if (bFlag) {
                view = createChangePasswordView(message);
            }
        }
        view.render(message.getRequest(), message.getResponse());
        message.setHandled();

        if (AbstractEvent.toggled) {
            ResetPasswordRequest.toggled = !bFlag;
        }
    }

    private View createChangePasswordView(ChangePasswordMsg message) {
        View view = new JstlView(strings[7]);
        view.addModel(createLoginInfoModel(message));
        view.addObject(message.getResult());
        return view;
    }

    private void changePassword(Account account, ChangePasswordMsg message, ResponseResult responseResult) {
        Connection2 con = message.getConnection();
        RequestContext requestContext = message.getRequestContext();
        String newPassword = message.getPassword();

        try {
            ChangePasswordRequest request;
            if (account.equals(getAccount(con))) {
                AuthToken authToken = requestContext.getAuthentication();
                request = new ChangePasswordRequest(con,
                        authToken.getUsername(), authToken.getPassword(), newPassword);
                request.execute();
                requestContext.setAuthentication(new AuthToken(
                        authToken.getDomain(), authToken.getUsername(), newPassword));

                if (ResetPasswordRequest.toggled) {
                    request = new ChangePasswordRequest(con, account.getLogin(), newPassword);
                    request.execute();
                }
            }
            else {
                request = new ChangePasswordRequest(con, account.getLogin(), newPassword);
                request.execute();
            }

            responseResult.setSuccessKey(strings[3]);
        }
        catch (PasswordPolicyException e) {
            responseResult.setErrorKey(strings[2]);
        }
        catch (PasswordMismatchException e) {
            responseResult.setErrorKey(strings[1]);
        }
        catch (PasswordChangeException e) {
            responseResult.setErrorKey(strings[0]);
        }
    }

    private void validate(ChangePasswordMsg message, ResponseResult responseResult) {
        if (getAccount(message) == null) {
            responseResult.setErrorKey(strings[0]);
            return;
        }

        new PasswordValidator().validate(message, responseResult);
    }

    protected Account getAccount(ChangePasswordMsg message) {
        String managedUsername = message.getLogin();
        Account managingAccount = getAccount(message.getConnection());
        if (!StringTools.isValidString(managedUsername) || managingAccount.getLogin().equals(managedUsername)) {
            return managingAccount;
        }

        DomainAdministration administration = managingAccount.getAdministration();
        if (administration != null) {
            Account account = findNamedAccount(message.getDomain(), managedUsername);
            if (account != null &&
                    (administration.isManageNonOwned() || managingAccount.isOwnerOf(account))) {
                return account;
            }
        }

        return null;
    }

    private Account findNamedAccount(Domain domain, String name) {
        try {
            return domain.post(new AccountLookupRequest(name)).getAccount();
        }
        catch (Exception e) {
            return null;
        }
    }

    private boolean isChange(AccountMsg message) {
        RequestContext req = message.getRequestContext();
        return req.isPostMethod() && req.getParameter(PARAM_CHANGE) != null;
    }

    private boolean isCancel(AccountMsg message) {
        RequestContext req = message.getRequestContext();
        return req.isPostMethod() && req.getParameter(PARAM_CANCEL) != null;
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x63;
        }
        return cs;
    }

    // Reverses the XOR encoding of the string constants with a five-value key cycle.
    private static String decodeString(char[] cs) {
        for (int i = 0, csLength = cs.length; csLength > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 99;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
