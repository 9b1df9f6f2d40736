package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.WebConfiguration;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.rewrite.handler.Rule;

public class HttpsRedirectRule extends Rule {

    private final WebConfiguration configuration;

    public HttpsRedirectRule(WebConfiguration configuration) {
        this.configuration = configuration;
        setHandling(true);
        setTerminating(true);
    }

    @Override
    public String matchAndApply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
        boolean shouldRedirect = !request.isSecure() && isHttpsRedirectConfigured();
        return shouldRedirect ? redirectToHttps(target, request, response) : null;
    }

    private String redirectToHttps(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
        String query = request.getQueryString();
        String path = request.getRequestURI();
        path = URLDecoder.decode(path, StandardCharsets.UTF_8.name());
        query = query == null ? null : URLDecoder.decode(query, StandardCharsets.UTF_8.name());
        String redirectUrl = RedirectUrlBuilder.buildUrl(configuration, path, query, request, true);
        response.sendRedirect(response.encodeRedirectURL(redirectUrl));
        return target;
    }

    private boolean isHttpsRedirectConfigured() {
        return configuration != null && configuration.isRedirectHttp() && configuration.isHttpsEnabled();
    }
}
