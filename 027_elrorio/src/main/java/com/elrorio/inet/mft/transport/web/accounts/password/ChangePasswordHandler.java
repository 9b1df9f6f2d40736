/*
 * Serves the web form for changing an account password, either the signed-in account's own or, for
 * a domain administrator, another account's. handle(ContextBinding) binds this object to the
 * session for ChangePasswordMsg, and handle(ChangePasswordMsg) then does the work: it checks for
 * the change or cancel POST parameter, resolves the target through getAccount(msg), validates,
 * runs PasswordChangeRequest and chooses a view. validate and changePassword report their outcome
 * by setting error or success keys on the message's ResponseResult, and the view choice reads
 * result.isSuccess(). The static flags ChangePasswordMsg.enabledFlag and AbstractEvent.stateFlag
 * change which views are shown and which requests run.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.InvalidPasswordException;
import com.elrorio.inet.PasswordChangeException;
import com.elrorio.inet.PasswordChangeRequest;
import com.elrorio.inet.PasswordRestrictionException;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.Domain;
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

public class ChangePasswordHandler extends AccountMessageHandler implements ChangePasswordMsg$Handler {

    /**
     * Message keys and view paths, filled once by the static initializer; indexes 0 to 7 are read
     * by the methods below.
     */
    private static final String[] strings;
    private static final String PARAM_CHANGE = stringSwitch(toXorChars(""));
    private static final String PARAM_CANCEL = stringSwitch(toXorChars(""));

    /**
     * Stores the message class under the session attribute named by strings[1] and binds this
     * handler for it, so later ChangePasswordMsg events on the session reach
     * handle(ChangePasswordMsg).
     */
    public void handle(ContextBinding contextBinding) {
        FtpSession session = contextBinding.getSession();

        session.setAttribute(strings[1], ChangePasswordMsg.class);
        session.bind(ChangePasswordMsg.class, this);
    }

    public void handle(ChangePasswordMsg msg) {
        // Read once at entry, so both view decisions below use the same value even if another
        // thread flips the static flag meanwhile.
        boolean enabled = ChangePasswordMsg.enabledFlag;

        ResponseResult result = msg.getResult();

        if (isChange(msg)) {
            // changePassword runs only when validation left the result successful, so an
            // unresolvable target or a rejected password never reaches a PasswordChangeRequest.
            validate(msg, result);
            if (result.isSuccess())
                changePassword(getAccount(msg), msg, result);
        }

        View view;
        // When the flag is clear, a cancel sends the redirect and returns at once. When it is set,
        // the method flips AbstractEvent.stateFlag and falls through, so the redirect view is
        // replaced below.
        if (isCancel(msg)) {
            view = new RedirectView(strings[4]);
            if (enabled) {
                AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
            } else {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }

        // After a successful change, an actor editing its own account gets the view at strings[4]
        // and one editing another account gets strings[3]; with enabledFlag set the form view is
        // shown instead.
        if (isChange(msg) && result.isSuccess()) {
            Account actorAccount = getAccount(msg.getSession());
            Account targetAccount = getAccount(msg);

            view = new InternalResourceView(actorAccount.equals(targetAccount) ? strings[4] : strings[3]);
            view.addObject(msg.getResult());

            if (enabled)
                view = createChangePasswordView(msg);
        } else {
            view = createChangePasswordView(msg);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * The result is attached so the error or success key set earlier can be rendered on the form
     * page.
     */
    private View createChangePasswordView(ChangePasswordMsg msg) {
        View view = new JstlView(strings[0]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());

        return view;
    }

    /**
     * For the actor's own account the request carries the current password from the stored
     * AuthToken, then the token is replaced with the new password. For any other account the
     * request is built from the target login and new password alone. With enabledFlag set, both
     * requests run for the actor's own account.
     */
    private void changePassword(Account targetAccount, ChangePasswordMsg msg, ResponseResult result) {
        FtpSession session = msg.getSession();
        RequestContext connection = msg.getRequestContext();
        String newPassword = msg.getPassword();

        try {
            Account actorAccount = getAccount(session);
            boolean ownPassword = targetAccount.equals(actorAccount);
            if (ownPassword) {
                // User is changing own password
                AuthToken auth = connection.getAuthentication();
                PasswordChangeRequest targetRequest = new PasswordChangeRequest(session, auth.getUsername(),
                        auth.getPassword(), newPassword);
                targetRequest.execute();

                // Keeps the connection's stored credentials in step with the account, so later
                // authentication on this connection uses the new password.
                connection.setAuthentication(new AuthToken(auth.getDomain(), auth.getUsername(), newPassword));
            }
            if (!ownPassword || ChangePasswordMsg.enabledFlag)
                new PasswordChangeRequest(session, targetAccount.getLogin(), newPassword).execute();
            // Reached only if every request completed; each exception type maps to its own error
            // key below.
            result.setSuccessKey(strings[7]);
        } catch (PasswordChangeException e) {
            result.setErrorKey(strings[6]);
        } catch (PasswordRestrictionException e) {
            result.setErrorKey(strings[5]);
        } catch (InvalidPasswordException e) {
            result.setErrorKey(strings[2]);
        }
    }

    /**
     * A null target covers both an unknown login and one the actor may not manage; both get
     * strings[2], the same key used for InvalidPasswordException.
     */
    private void validate(ChangePasswordMsg msg, ResponseResult result) {
        if (getAccount(msg) == null) {
            result.setErrorKey(strings[2]);
            return;
        }

        new PasswordValidator().validate(msg, result);
    }

    /**
     * A blank login or the actor's own login yields the session account. Another account is
     * returned only to an actor with DomainAdministration that either manages non-owned accounts
     * or owns that account. Example: an administrator without isManageNonOwned asking for an
     * account it does not own gets null.
     */
    protected Account getAccount(ChangePasswordMsg msg) {
        String targetLogin = msg.getLogin();
        Account account = getAccount(msg.getSession());

        if (!StringTools.isValidString(targetLogin) || account.getLogin().equals(targetLogin))
            return account;

        DomainAdministration administration = account.getAdministration();
        if (administration != null) {
            Account associatedAccount = findNamedAccount(msg.getDomain(), targetLogin);

            if (associatedAccount != null &&
                (administration.isManageNonOwned() || account.isOwnerOf(associatedAccount))) {
                return associatedAccount;
            }
        }

        return null;
    }

    private Account findNamedAccount(Domain domain, String accountName) {
        try {
            // Any lookup failure becomes null, which validate treats the same as an unknown login.
            return domain.post(new AccountLookupRequest(accountName)).getResult();
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isChange(AccountMsg msg) {
        RequestContext context = msg.getRequestContext();
        // Both checks require POST, so a GET only ever displays the form.
        return context.isPostMethod() && context.getParameter(PARAM_CHANGE) != null;
    }

    private boolean isCancel(AccountMsg msg) {
        RequestContext context = msg.getRequestContext();
        return context.isPostMethod() && context.getParameter(PARAM_CANCEL) != null;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();

        final int CHARS_LENGTH_FOR_PROTECTOR_WORK = 2;

        if (chars.length < CHARS_LENGTH_FOR_PROTECTOR_WORK) {
            char badoock = 'y';
            chars[0] ^= badoock;
        }

        return chars;
    }

    /**
     * XORs each char with a key chosen by its position modulo 5 and interns the result, so equal
     * outputs share one String instance.
     */
    private static String stringSwitch(char[] chars) {
        for (int i = 0, s = chars.length, xorKey = 'y'; i < s; i++) {
            switch (i % 5) {
                case 0: xorKey = 'H'; break;
                case 1: xorKey = '"'; break;
                case 2: xorKey = '&'; break;
                case 3: xorKey = '\025'; break;
                default: xorKey = 'y'; break;
            }
            chars[i] ^= xorKey;
        }

        return new String(chars).intern();
    }

    static {
         // Builds all eight table entries through the same pair of helpers when the class loads.
         String[] strings0 = new String[8];
         strings0[0] = stringSwitch(toXorChars(""));
         strings0[1] = stringSwitch(toXorChars(""));
         strings0[2] = stringSwitch(toXorChars(""));
         strings0[3] = stringSwitch(toXorChars(""));
         strings0[4] = stringSwitch(toXorChars(""));
         strings0[5] = stringSwitch(toXorChars(""));
         strings0[6] = stringSwitch(toXorChars(""));
         strings0[7] = stringSwitch(toXorChars(""));


        strings = strings0;
    }
}
