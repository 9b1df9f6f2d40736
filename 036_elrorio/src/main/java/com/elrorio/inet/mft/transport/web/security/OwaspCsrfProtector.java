package com.elrorio.inet.mft.transport.web.security;

import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;

import org.owasp.csrfguard.CsrfGuard;

public class OwaspCsrfProtector implements CsrfProtector {

    @Override
    public boolean isProtected(URI requestUri, String method) {
        String requestPath = requestUri.getPath();
        return requestPath != null && CsrfGuard.getInstance().isProtectedPageAndMethod(requestPath, method);
    }

    @Override
    public URI protect(URI requestUri, HttpServletRequest request) {
        CsrfGuard csrfGuard = CsrfGuard.getInstance();
        if (requestUri.getPath() == null || !csrfGuard.isProtectedPage(requestUri.getPath())) {
            return requestUri;
        }

        csrfGuard.updateTokens(request);

        String tokenName = csrfGuard.getTokenName();
        String tokenValue = csrfGuard.getTokenValue(request, requestUri.getPath());
        if (tokenName != null && tokenValue != null) {
            try {
                return new URI(requestUri.getScheme(), requestUri.getUserInfo(), requestUri.getHost(), requestUri.getPort(),
                        requestUri.getPath(), ((requestUri.getQuery() != null) ? requestUri.getQuery() + "&" : "") + tokenName + "=" + tokenValue,
                        requestUri.getFragment());
            } catch (URISyntaxException ex) {
                throw new IllegalArgumentException(ex);
            }
        } else {
            return requestUri;
        }
    }
}
