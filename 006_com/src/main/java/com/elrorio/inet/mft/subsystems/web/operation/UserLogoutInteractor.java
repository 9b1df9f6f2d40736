/*
 * Ends a web user's logged-in state: call invalidates any existing servlet session, sends expiring
 * replacements for the session cookie and the challenge cookie, then returns the sign-out address
 * held by the user session, if there is one. Both cookie replacements come from newCookie, so they
 * share the same path, Secure, HttpOnly and zero max-age settings.
 */
package com.elrorio.inet.mft.subsystems.web.operation;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.Cookie;

public class UserLogoutInteractor implements Interactor<Void, URI>
{
    //members
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final Cookie challengeCookie;

    //constructors
    public UserLogoutInteractor(HttpServletRequest request, HttpServletResponse response, Cookie challengeCookie)
    {
        this.request = request;
        this.response = response;
        this.challengeCookie = challengeCookie;
    }

    //operations
    @Override
    public URI call(Void nil, OperationContext context) throws OperationException, Validator.ValidationException
    {
        invalidateSession();
        clearSessionCookie();
        clearChallengeCookie();

        return signOutUri(context);
    }

    private void invalidateSession()
    {
        // getSession(false) keeps logout from creating a fresh session only to invalidate it.
        HttpSession session = request.getSession(false);
        if (session != null)
        {
            session.invalidate();
            clearSessionCookie();
        }
    }

    private void clearSessionCookie()
    {
        // The session cookie is expired only on secure requests; on plain HTTP no replacement for
        // it is added.
        if (request.isSecure())
        {
            String cookieName = request.getServletContext().getSessionCookieConfig().getName();
            response.addCookie(newCookie(cookieName, null, 0));
        }
    }

    private void clearChallengeCookie()
    {
        if (challengeCookie != null)
        {
            String cookieName = challengeCookie.getName();
            response.addCookie(newCookie(cookieName, null, 0));
        }
    }

    private javax.servlet.http.Cookie newCookie(String name, String value, int maxAge)
    {
        // A null value with max age zero tells the browser to delete the cookie of that name and
        // path.
        javax.servlet.http.Cookie cookie = new javax.servlet.http.Cookie(name, value);
        // An application at the root has an empty context path, so "/" is used instead; for
        // example "" gives "/", and "/mft" stays "/mft".
        cookie.setPath(request.getContextPath().isEmpty() ? "/" : request.getContextPath());
        cookie.setSecure(request.isSecure());
        cookie.setHttpOnly(true);
        cookie.setMaxAge(maxAge);
        cookie.setVersion(0);

        return cookie;
    }

    private URI signOutUri(OperationContext context)
    {
        // A missing context, a missing user session or an empty URL all yield null, so the caller
        // gets no sign-out address.
        String uri = context != null && context.userSession != null ? context.userSession.signOutUrl : null;
        return uri != null && !uri.isEmpty() ? URI.create(uri) : null;
    }
}
