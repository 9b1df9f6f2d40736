package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.WebConfiguration;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.rewrite.handler.Rule;

import com.elrorio.util.CharTranslator;

public class HttpsRedirectRule extends Rule {

    private final WebConfiguration configuration;

    public HttpsRedirectRule(WebConfiguration configuration) {
        this.configuration = configuration;
        setHandling(true);
        setTerminating(true);
    }

    public String matchAndApply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
        return isRedirectSupported(request)
                ? redirectToHttps(target, request, response)
                : null;
    }

    private boolean isRedirectSupported(HttpServletRequest request) {
        return !request.isSecure() && configuration != null && configuration.isRedirectHttp() && configuration.isHttpsEnabled();
    }

    private String redirectToHttps(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
        String uri = request.getRequestURI();
        String query = request.getQueryString();
        String redirectUrl = UrlBuilder.buildUrl(
                configuration,
                URLDecoder.decode(uri, StandardCharsets.UTF_8.name()),
                query == null ? null : URLDecoder.decode(query, StandardCharsets.UTF_8.name()),
                request,
                true
        );
        redirectUrl = CharTranslator.identity(response.encodeRedirectURL(redirectUrl));
        response.sendRedirect(redirectUrl);
        return target;
    }

}
