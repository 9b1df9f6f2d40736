package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.InvalidPasswordException;
import com.elrorio.inet.PasswordChangeDeniedException;
import com.elrorio.inet.PasswordChangeException;
import com.elrorio.inet.PasswordChangeRequest;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLookup;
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

    private static final String PARAM_CHANGE = decodeString(toXorChars(""));
    private static final String PARAM_CANCEL = decodeString(toXorChars(""));
    private static final String[] strings = new String[] {decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};


    public void handle(RequestEvent requestEvent) {
        Session session = requestEvent.getRequest();

        session.setOption(strings[7], ChangePasswordMsg.class);
        session.bind(ChangePasswordMsg.class, this);
    }

    public void handle(ChangePasswordMsg message) {
        boolean bap = ResetPasswordRequest.countEnabled;
        ResponseResult result = message.getResult();

        if (isChange(message)) {
            validate(message, result);
            if  (result.isSuccess()) {
                changePassword(getAccount(message), message, result);
            }
        }

        View view;

        if (isCancel(message) && !bap) {
            view = new RedirectView(strings[5]);
        } else if (isChange(message) && result.isSuccess()) {
            Account owner = getAccount(message.getSession());
            Account account = getAccount(message);

            view = new InternalResourceView(owner.equals(account) ? strings[5] : strings[6]);
            view.addObject(message.getResult());
            if (bap) {
                view = createChangePasswordView(message);
            }
        } else {
            view = createChangePasswordView(message);
        }

        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
        if (AbstractEvent.counter != 0)
            ResetPasswordRequest.countEnabled = !bap;
    }

    private View createChangePasswordView(ChangePasswordMsg message) {
        View view = new JstlView(strings[0]);

        view.addModel(createLoginInfoModel(message));
        view.addObject(message.getResult());
        return view;
    }

    private void changePassword(Account account, ChangePasswordMsg message, ResponseResult result) {
        Session session = message.getSession();
        RequestContext context = message.getRequestContext();
        String newPassword = message.getPassword();

        try {
            boolean ownAccount = account.equals(getAccount(session));

            if (ownAccount) {
                AuthToken authentication = context.getAuthentication();
                PasswordChangeRequest request = new PasswordChangeRequest(session, authentication.getUsername(),
                        authentication.getPassword(), newPassword);

                request.fire();
                context.setAuthentication(new AuthToken(authentication.getDomain(),
                        authentication.getUsername(), newPassword));
            }
            if (!ownAccount) {
                // set the password without the old one
                PasswordChangeRequest request = new PasswordChangeRequest(session, account.getLogin(), newPassword);

                request.fire();
            }
            result.setSuccessKey(strings[4]);
        } catch (InvalidPasswordException e) {
            result.setErrorKey(strings[1]);
        } catch (PasswordChangeDeniedException e) {
            result.setErrorKey(strings[3]);
        } catch (PasswordChangeException e) {
            result.setErrorKey(strings[2]);
        }
    }

    private void validate(ChangePasswordMsg message, ResponseResult result) {
        if (getAccount(message) == null) {
            result.setErrorKey(strings[2]);
            return;
        }
        new PasswordValidator().validate(message, result);
    }

    protected Account getAccount(ChangePasswordMsg message) {
        String login = message.getLogin();
        Account account = getAccount(message.getSession());

        if (!StringTools.isValidString(login) || account.getLogin().equals(login)) {
            return account;
        }

        DomainAdministration administration = account.getAdministration();

        if (administration != null) {
            Account target = findNamedAccount(message.getDomain(), login);

            if ((target != null) && (administration.isManageNonOwned()
                    || account.isOwnerOf(target))) {
                return target;
            }
        }

        return null;
    }

    private Account findNamedAccount(Domain domain, String login) {
        AccountLookup locator = new AccountLookup(domain, login);

        return locator.fire().getAccount();
    }

    private boolean isChange(AccountMsg message) {
        RequestContext context = message.getRequestContext();

        return context.isPostMethod() && (context.getParameter(PARAM_CHANGE) != null);
    }

    private boolean isCancel(AccountMsg message) {
        RequestContext context = message.getRequestContext();

        return context.isPostMethod() && (context.getParameter(PARAM_CANCEL) != null);
    }

    private static char[] toXorChars(String s) {
        char[] r = s.toCharArray();

        if (r.length < 2) {
          r[0] ^= 99;
        }

        return r;
    }

    private static String decodeString(char[] r) {
        for (int i = 0, l = r.length; i < l; i++) {
            int k;

            switch (i % 5) {
                case 0: {
                    k = 124;
                    break;
                }
                case 1: {
                    k = 49;
                    break;
                }
                case 2: {
                    k = 95;
                    break;
                }
                case 3: {
                    k = 85;
                    break;
                }
                default: {
                    k = 99;
                }
            }

            r[i] ^= k;
        }

        return new String(r).intern();
    }

}
