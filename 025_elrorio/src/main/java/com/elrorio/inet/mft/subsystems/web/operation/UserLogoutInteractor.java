/*
 * Logs a user out of the web layer by invalidating any existing HTTP session and expiring the
 * challenge cookie, plus the session cookie on secure requests, then resolving an optional
 * sign-out URI. call clears state first and resolves the URI last; it uses only the request, the
 * response and the context it is given.
 */
package com.elrorio.inet.mft.subsystems.web.operation;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.Cookie;

public class UserLogoutInteractor implements Interactor<Void, URI> {

    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final Cookie challengeCookie;

    public UserLogoutInteractor(HttpServletRequest request, HttpServletResponse response, Cookie challengeCookie) {
        this.request = request;
        this.response = response;
        this.challengeCookie = challengeCookie;
    }

    @Override
    public URI call(Void unused, OperationContext context) throws OperationException, Validator.ValidationException {
        invalidateSession();
        clearChallengeCookie();

        return signOutUri(context);
    }

    private void invalidateSession() {
        HttpSession session = request.getSession(false);
        // getSession(false) returns null when there is no session, so logging out without a
        // session neither creates one nor touches the session cookie.
        if (session != null) {
            session.invalidate();
            if (request.isSecure()) {
                // Only secure requests expire the container's configured session cookie; on plain
                // HTTP, invalidation alone ends the session.
                clearCookie(request.getServletContext().getSessionCookieConfig().getName());
            }
        }
    }

    private void clearChallengeCookie() {
        if (challengeCookie != null) {
            clearCookie(challengeCookie.getName());
        }
    }

    private void clearCookie(String name) {
        javax.servlet.http.Cookie cookie = new javax.servlet.http.Cookie(name, null);
        // The path must match the one the cookie was set under, and an empty context path (root
        // application) maps to "/".
        cookie.setPath(request.getContextPath().isEmpty() ? "/" : request.getContextPath());
        cookie.setSecure(request.isSecure());
        cookie.setHttpOnly(true);
        // A null value with max age 0 tells the browser to delete the cookie at once.
        cookie.setMaxAge(0);
        cookie.setVersion(0);
        response.addCookie(cookie);
    }

    private URI signOutUri(OperationContext context) {
        String location;

        // Each link of the chain is null-checked, so a missing context or URL yields null instead
        // of an exception.
        location = (context != null && context.operationContext != null && context.operationContext.signOutUrl != null)
                ? context.operationContext.signOutUrl
                : null;

        // An empty URL also yields null; a malformed one makes URI.create throw
        // IllegalArgumentException.
        return location != null && !location.isEmpty() ? URI.create(location) : null;
    }

}
