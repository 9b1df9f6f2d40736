package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLookupEvent;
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
import com.elrorio.inet.CookieEvent;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.PasswordChangeException;
import com.elrorio.inet.InvalidPasswordException;
import com.elrorio.inet.PasswordPolicyException;
import com.elrorio.util.StringTools;

public class ChangePasswordHandler extends AccountMessageHandler implements ChangePasswordMsg.Handler {

    private static final String PARAM_CANCEL = decodeString(
            encodeChars("")
    );

    private static final String PARAM_CHANGE = decodeString(
            encodeChars("")
    );

    private static final String[] strings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
    };

    @Override
    public void handle(ConnectionEvent3 connectionEvent) {
        Session session = connectionEvent.getSession();
        session.setAttribute(strings[2], ChangePasswordMsg.class);
        session.bind(ChangePasswordMsg.class, this);
    }

    @Override
    public void handle(ChangePasswordMsg messageEvent) {
        ResponseResult result = messageEvent.getResult();
        if (isChange(messageEvent)) {
            validate(messageEvent, result);
            if (result.isSuccess()) {
                changePassword(getAccount(messageEvent), messageEvent, result);
            }
        }

        View view;
        if (isCancel(messageEvent)) {
            view = new RedirectView(strings[1]);
        } else if (isChange(messageEvent) && result.isSuccess()) {
            Account sessionAccount = getAccount(messageEvent.getSession());
            Account targetAccount = getAccount(messageEvent);
            boolean toSelf = sessionAccount.equals(targetAccount);
            String logicalView = toSelf ? strings[1] : strings[0];
            view = new InternalResourceView(logicalView);
            view.addObject(messageEvent.getResult());
        } else {
            view = createChangePasswordView(messageEvent);
        }
        view.render(messageEvent.getRequest(), messageEvent.getResponse());

        messageEvent.setHandled();
    }

    private View createChangePasswordView(ChangePasswordMsg messageEvent) {
        View view = new JstlView(strings[4]);
        view.addModel(createLoginInfoModel(messageEvent));
        view.addObject(messageEvent.getResult());

        return view;
    }

    private void changePassword(Account account, ChangePasswordMsg messageEvent, ResponseResult result) {
        Session methodBasedSession = messageEvent.getSession();
        RequestContext context = messageEvent.getRequestContext();

        String newPassword = messageEvent.getPassword();
        try {
            if (account.equals(getAccount(methodBasedSession))) {
                AuthToken cookie = context.getAuthentication();
                new CookieEvent(methodBasedSession,
                        cookie.getUsername(), cookie.getPassword(), newPassword).fire();
                context.setAuthentication(
                        new AuthToken(cookie.getDomain(), cookie.getUsername(), newPassword));
            } else {
                new CookieEvent(methodBasedSession, account.getLogin(), newPassword).fire();
            }
            result.setSuccessKey(strings[7]);
        } catch (InvalidPasswordException e) {
            result.setErrorKey(strings[5]);
        } catch (PasswordPolicyException e) {
            result.setErrorKey(strings[6]);
        } catch (PasswordChangeException e) {
            result.setErrorKey(strings[3]);
        }
    }

    private void validate(ChangePasswordMsg messageEvent, ResponseResult result) {
        if (getAccount(messageEvent) == null) {
            result.setErrorKey(strings[3]);
        } else {
            PasswordValidator validator = new PasswordValidator();
            validator.validate(messageEvent, result);
        }
    }

    protected Account getAccount(ChangePasswordMsg messageEvent) {
        String login = messageEvent.getLogin();
        Account sessionAccount = getAccount(messageEvent.getSession());
        if (!StringTools.isValidString(login) || sessionAccount.getLogin().equals(login)) {
            return sessionAccount;
        }
        DomainAdministration administration = sessionAccount.getAdministration();
        if (administration != null) {
            Account candidate = findNamedAccount(messageEvent.getDomain(), login);
            if (candidate != null && (administration.isManageNonOwned() || sessionAccount.isOwnerOf(candidate))) {
                return candidate;
            }
        }
        return null;
    }

    private Account findNamedAccount(Domain domain, String login) {
        return new AccountLookupEvent(domain, login).dispatch().getAccount();
    }

    private boolean isChange(AccountMsg messageEvent) {
        RequestContext rc = messageEvent.getRequestContext();
        return rc.isPostMethod() && rc.getParameter(PARAM_CHANGE) != null;
    }

    private boolean isCancel(AccountMsg messageEvent) {
        RequestContext rc = messageEvent.getRequestContext();
        return rc.isPostMethod() && rc.getParameter(PARAM_CANCEL) != null;
    }
    private static char[] encodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '~');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i ++) {
            switch (i % 5) {
                case 0: chars[i] = (char) (chars[i] ^ 'X');
                    break;
                case 1: chars[i] = (char) (chars[i] ^ 'Y');
                    break;
                case 2: chars[i] = (char) (chars[i] ^ 'J');
                    break;
                case 3: chars[i] = (char) (chars[i] ^ 0x13);
                    break;
                default: chars[i] = (char) (chars[i] ^ '~');
            }
        }
        return new String(chars).intern();
    }

}
