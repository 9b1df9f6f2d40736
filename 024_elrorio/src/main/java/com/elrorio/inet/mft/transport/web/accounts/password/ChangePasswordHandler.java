/*
 * Serves the change-password page for web account sessions. A session-created event binds this
 * handler to ChangePasswordMsg in that session. After that, handle(ChangePasswordMsg) sends a POST
 * that carries the change parameter through validate, getAccount and changePassword, which all
 * write into the message's shared ResponseResult. It then chooses a redirect, an internal result
 * view or the JSTL form view, and renders it. getAccount decides whether the logged-in account may
 * act on the login named in the request. The static fields ChangePasswordMsg.flag and
 * AbstractEvent.flag switch which branches run.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.ChangeFailedException;
import com.elrorio.inet.DomainPasswordChange;
import com.elrorio.inet.InvalidPasswordException;
import com.elrorio.inet.PasswordPolicyException;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.transfer.AccountLookupRequest;
import com.elrorio.inet.transfer.Domain;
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

    private static final String[] messages;


    /**
     * Registers this handler for the new session: the attribute records the message class, and
     * bind sends later ChangePasswordMsg instances here, so this must run before any password
     * request in that session.
     */
    public void handle(SessionCreatedEvent context) {
        SessionContext session = (SessionContext) context.getSession();
        session.setAttribute(messages[7], ChangePasswordMsg.class);
        session.bind(ChangePasswordMsg.class, this);
    }

    public void handle(ChangePasswordMsg msg) {
        int iOn = ChangePasswordMsg.flag;
        ResponseResult result = msg.getResult();

        // Only a POST carrying the change parameter is acted on; an error key that validate sets
        // on result keeps changePassword from running.
        if (isChange(msg)) {
            validate(msg, result);
            if (result.isSuccess())
                changePassword(getAccount(msg), msg, result);
        }

        View view;

        // With flag zero, cancel redirects at once and returns; otherwise AbstractEvent.flag is
        // incremented and the method goes on, so the redirect is replaced by one of the views
        // built below.
        if (isCancel(msg)) {
            view = new RedirectView(messages[1]);
            if (iOn == 0) {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }

            int eventFlag = AbstractEvent.flag;
            AbstractEvent.flag = ++eventFlag;
        }

        if (isChange(msg) && result.isSuccess()) {
            Account loginAccount = getAccount(msg.getSessionContext());
            Account targetAccount = getAccount(msg);

            // Own-account success forwards to messages[1], the same target as the cancel redirect,
            // and a change to another account forwards to messages[2]; with flag nonzero this view
            // is dropped for the form view.
            view = new InternalResourceView(loginAccount.equals(targetAccount) ? messages[1] : messages[2]);
            view.addObject(msg.getResult());
            if (iOn != 0)
                view = createChangePasswordView(msg);
        } else view = createChangePasswordView(msg);

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * The form view carries the login info model plus the result, so any error or success key set
     * earlier shows on the re-rendered page.
     */
    private View createChangePasswordView(ChangePasswordMsg msg) {
        View view = new JstlView(messages[3]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        return view;
    }

    private void changePassword(Account targetAccount, ChangePasswordMsg msg, ResponseResult result) {
        SessionContext session = msg.getSessionContext();
        RequestContext request = msg.getRequestContext();
        String password = msg.getPassword();

        try {
            Account myAccount = getAccount(session);
            boolean ownAccount = targetAccount.equals(myAccount);
            // Changing one's own password needs the current credentials from the request's auth
            // token; the token is then rebuilt with the new password so the request's
            // authentication matches the changed account.
            if (ownAccount) {
                // Own password: change it with the current credentials and refresh the session token
                AuthToken auth = request.getAuthentication();

                DomainPasswordChange change = new DomainPasswordChange(session,
                        auth.getUsername(),
                        auth.getPassword(),
                        password);
                change.execute();

                request.setAuthentication(new AuthToken(auth.getDomain(), auth.getUsername(), password));
            }
            // Another account is changed by login and new password alone, without the old
            // password; with flag nonzero this also runs for one's own account, as a second
            // change. If the first change throws, this one is skipped.
            if (!ownAccount || ChangePasswordMsg.flag != 0) {
                DomainPasswordChange change = new DomainPasswordChange(session, targetAccount.getLogin(), password);
                change.execute();
            }
            result.setSuccessKey(messages[4]);
        } catch (InvalidPasswordException e) {
            result.setErrorKey(messages[5]);
        } catch (PasswordPolicyException e) {
            result.setErrorKey(messages[6]);
        } catch (ChangeFailedException e) {
            result.setErrorKey(messages[0]);
        }
    }

    /**
     * A null from getAccount means the login is unknown or not manageable by the current user,
     * reported as an error before PasswordValidator checks the password rules.
     */
    private void validate(ChangePasswordMsg message, ResponseResult result) {
        if (getAccount(message) == null)
            result.setErrorKey(messages[0]);
        else
            message.validate(new PasswordValidator());
    }

    // Returns the named account only if the logged-in account may administer it
    protected Account getAccount(ChangePasswordMsg msg) {
        final String username = msg.getLogin();
        Account loginAccount = getAccount(msg.getSessionContext());

        // An empty login, or one equal to the logged-in login, means a change to one's own
        // password; loginAccount is dereferenced here, so it must not be null.
        if (!StringTools.isValidString(username) || loginAccount.getLogin().equals(username))
            return loginAccount;

        DomainAdministration administration = loginAccount.getAdministration();
        // Managing another account needs a DomainAdministration and either the manage-non-owned
        // right or ownership; for example, an administrator without manage-non-owned can change
        // only accounts it owns. Every other case falls through to null.
        if (administration != null) {
            Account account = findNamedAccount(msg.getDomain(), username);
            if (account != null && (administration.isManageNonOwned() || loginAccount.isOwnerOf(account)))
                return account;
        }

        return null;
    }

    private Account findNamedAccount(Domain domain, String login) {
        try {
            // Any exception from the lookup is swallowed and treated as not found.
            return domain.post(new AccountLookupRequest(login)).getResult();
        } catch (Exception ignored) {
        }

        return null;
    }

    private boolean isChange(AccountMsg msg) {
        RequestContext request = msg.getRequestContext();
        // GET requests never count as change or cancel, so a plain page load just shows the form;
        // a POST may carry both parameters at once.
        return request.isPostMethod() && request.getParameter(PARAM_CHANGE) != null;
    }

    private boolean isCancel(AccountMsg msg) {
        RequestContext request = msg.getRequestContext();
        return request.isPostMethod() && request.getParameter(PARAM_CANCEL) != null;
    }

    static {
        PARAM_CHANGE = decodeToString(maskToChars(""));
        PARAM_CANCEL = decodeToString(maskToChars(""));

        // The array is filled once at class load and holds indices 0 to 7, the ones used above.
        String[] msgs = new String[8];

        msgs[0] = decodeToString(maskToChars(""));
        msgs[1] = decodeToString(maskToChars(""));
        msgs[2] = decodeToString(maskToChars(""));
        msgs[3] = decodeToString(maskToChars(""));
        msgs[4] = decodeToString(maskToChars(""));
        msgs[5] = decodeToString(maskToChars(""));
        msgs[6] = decodeToString(maskToChars(""));
        msgs[7] = decodeToString(maskToChars(""));
        messages = msgs;
    }

    private static char[] maskToChars(String msg) {
        char[] chars = msg.toCharArray();
        // A one-character input has that char XORed with 0x40 before decodeToString applies its
        // key.
        if (chars.length < 2)
            chars[0] ^= 0x40;
        return chars;
    }


    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String decodeToString(char[] chars) {
        int i = 0;
        // Each char is XORed with the key value picked by its index mod 5, e.g. index 7 gives 7 %
        // 5 = 2 and uses 70; the array is changed in place, and interning lets equal strings share
        // one instance.
        for (int j = chars.length; j > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 94;
                    break;
                case 1:
                    chars[i] ^= 63;
                    break;
                case 2:
                    chars[i] ^= 70;
                    break;
                case 3:
                    chars[i] ^= 43;
                    break;
                default:
                    chars[i] ^= 64;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
