/*
 * Serves the change-password page, both for a user changing their own password and for an
 * administrator changing another account's. On session creation the message is registered and
 * bound to this handler. A POST with the change button resolves the target account, validates the
 * new password and fires a password-change request. The handler then redirects on cancel, forwards
 * to the account or user management page on success, or shows the form again with the result's
 * messages.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.FindAccountRequest;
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
import com.elrorio.inet.protocol.ChangePasswordRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.StringTools;

public class ChangePasswordHandler extends AccountMessageHandler implements ChangePasswordMsg.Handler {
    private static final String PARAM_CHANGE = "change";
    private static final String PARAM_CANCEL = "cancel";

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.setOption("ChangePassword", ChangePasswordMsg.class);
        session.bind(ChangePasswordMsg.class, this);
    }

    public void handle(ChangePasswordMsg msg) {
        ResponseResult result = msg.getResult();

        if (isChange(msg)) {
            // Validation and the change each resolve the target account again through
            // getAccount(msg), so the same permission check applies to both.
            validate(msg, result);

            if (result.isSuccess()) {
                changePassword(getAccount(msg), msg, result);
            }
        }

        View view;
        if (isCancel(msg)) {
            view = new RedirectView("/accounts/ManageAccount");
        } else if (isChange(msg) && result.isSuccess()) {
            Account sessionAccount = getAccount(msg.getSession());
            Account msgAccount = getAccount(msg);
            // After a successful change the user goes to their own account page if they changed
            // their own password, or to the user list if they changed someone else's; the result
            // is passed along so its message can show.
            view = new InternalResourceView(sessionAccount.equals(msgAccount) ? "/accounts/ManageAccount" : "/accounts/ManageUsers");
            view.addObject(msg.getResult());
        } else {
            view = createChangePasswordView(msg);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private View createChangePasswordView(ChangePasswordMsg msg) {
        View view = new JstlView("account/password/change");
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        return view;
    }

    private void changePassword(Account account, ChangePasswordMsg msg, ResponseResult result) {
        Session session = msg.getSession();
        String newPassword = msg.getPassword();
        try {
            // A user changing their own password supplies the old one from the auth token, and the
            // token is then replaced with one holding the new password so it matches the changed
            // account.
            if (account.equals(getAccount(session))) {
                AuthToken token = getAuthToken(msg.getRequest());
                new ChangePasswordRequest(session, token.getUsername(), token.getPassword(), newPassword).fire();
                setAuthToken(msg.getRequest(), new AuthToken(token.getDomain(), token.getUsername(), newPassword));
            } else {
                // An administrator changes another account without its old password.
                new ChangePasswordRequest(session, account.getLogin(), newPassword).fire();
            }
            result.setSuccessKey("success.change.password");
        } catch (ChangePasswordRequest.BadPasswordException e) {
            result.setErrorKey("error.change_password.bad_password");
        } catch (ChangePasswordRequest.ChangingNotAllowedException e) {
            result.setErrorKey("error.change_password.password_change_not_allowed");
        } catch (ChangePasswordRequest.ChangingException e) {
            result.setErrorKey("error.change_password.internal_error");
        }
    }

    private void validate(ChangePasswordMsg msg, ResponseResult result) {
        Account account = getAccount(msg);
        if (account == null) {
            // No account means the login named another user the session may not manage, which is
            // reported as an internal error.
            result.setErrorKey("error.change_password.internal_error");
        } else {
            new PasswordValidator().validate(msg, result);
        }
    }

    protected Account getAccount(ChangePasswordMsg msg) {
        String login = msg.getLogin();
        Account sessionUser = getAccount(msg.getSession());
        // An empty login or the session user's own login means self-service. Another login needs
        // domain administration rights and either the right to manage accounts not owned or
        // ownership of that account; any other case gives null.
        if (StringTools.isValidString(login) && !sessionUser.getLogin().equals(login)) {
            DomainAdministration administration = sessionUser.getAdministration();
            if (administration != null) {
                Account account = findNamedAccount(msg.getDomain(), login);
                if (account != null) {
                    if (administration.isManageNonOwned() || sessionUser.getLogin().equals(account.getOwner())) {
                        return account;
                    }
                }
            }

            return null;
        }

        return sessionUser;
    }

    private boolean isChange(AccountMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        return requestContext.isPostMethod() && requestContext.getParameter(PARAM_CHANGE) != null;
    }

    private boolean isCancel(AccountMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        return requestContext.isPostMethod() && requestContext.getParameter(PARAM_CANCEL) != null;
    }

    private Account findNamedAccount(Domain domain, String login) {
        return new FindAccountRequest(domain, login).fire().getAccount();
    }
}
