/*
 * Shared base for handlers of account web messages. It builds the login-info model for views from
 * tokens kept in the HTTP session and reads protocol session options such as the account. It also
 * keeps one managed account per HTTP session, loaded once and reused until removeManagedAccount.
 * Token attributes are keyed by class name, with each class looked up once and cached in a static
 * field.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.datastore.FindAccountRequest;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.Account;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class AccountMessageHandler implements SessionCreatedEvent.Handler {

    /**
     * HTTP session attribute key for the cached managed account.
     */
    private static final String MANAGED_ACCOUNT_KEY = "managedAccount";

    protected Map createLoginInfoModel(AccountMsg msg) {
        // show_login_info must be set on the session, since unboxing a missing option throws
        // NullPointerException. The storage link is shown and the account link hidden.
        return createLoginInfoModel(msg, isShowLoginInfo(msg.getSession()).booleanValue(), true, false);
    }

    protected Map createLoginInfoModel(AccountMsg msg, boolean isLoginInfoVisible, boolean isShowStorageLink, boolean isShowAccountLink) {
        // An AuthToken must already be in the HTTP session; without one the next lines throw
        // NullPointerException.
        AuthToken authToken = getAuthToken(msg.getRequest());
        Map model = new HashMap();
        model.put("domain", authToken.getDomain());
        model.put("username", authToken.getUsername());
        model.put("isLoginInfoVisible", isLoginInfoVisible);
        model.put("isShowStorageLink", isShowStorageLink);
        model.put("isShowAccountLink", isShowAccountLink);
        // Null when no auto-logout token was stored in the HTTP session.
        model.put("autoLogout", getAutoLogoutToken(msg.getRequest()));
        return model;
    }

    protected AuthToken getAuthToken(HttpServletRequest req) {
        // The key is the full name of the AuthToken class, the same key setAuthToken writes.
        return (AuthToken) req.getSession().getAttribute((authTokenClass == null ? (authTokenClass = loadClass("com.elrorio.inet.mft.transport.web.tokens.AuthToken")) : authTokenClass).getName());
    }

    protected void setAuthToken(HttpServletRequest req, AuthToken token) {
        req.getSession().setAttribute((authTokenClass == null ? (authTokenClass = loadClass("com.elrorio.inet.mft.transport.web.tokens.AuthToken")) : authTokenClass).getName(), token);
    }

    private AutoLogoutToken getAutoLogoutToken(HttpServletRequest req) {
        return (AutoLogoutToken) req.getSession().getAttribute((autoLogoutTokenClass == null ? (autoLogoutTokenClass = loadClass("com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken")) : autoLogoutTokenClass).getName());
    }

    protected Account getAccount(Session session) {
        return (Account)session.getOption("account");
    }

    /**
     * The first call per HTTP session looks the account up by domain and login and caches an
     * editable copy under MANAGED_ACCOUNT_KEY. Every call, the first included, returns that copy
     * until removeManagedAccount clears it.
     */
    protected Account getManagedAccount(AccountMsg msg) {
        Account account = (Account)msg.getRequestContext().getHttpSessionAttribute(MANAGED_ACCOUNT_KEY);
        // The key is fixed rather than per login, so a call for a different login still returns
        // the cached account.
        if (account == null) {
            account = new Account(new FindAccountRequest(msg.getDomain(), msg.getLogin()).fire().getAccount());
            msg.getRequestContext().setHttpSessionAttribute(MANAGED_ACCOUNT_KEY, account);
        }
        return account;
    }

    protected void removeManagedAccount(AccountMsg msg) {
        msg.getRequestContext().removeHttpSessionAttribute(MANAGED_ACCOUNT_KEY);
    }

    protected Boolean isShowLoginInfo(Session session) {
        return (Boolean)session.getOption("show_login_info");
    }

    static Class authTokenClass;
    static Class autoLogoutTokenClass;
    /**
     * Class lookup by name for the static caches; a missing class surfaces as NoClassDefFoundError
     * with the ClassNotFoundException as its cause.
     */
    static Class loadClass(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1);
        }
    }
}
