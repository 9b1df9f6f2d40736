package com.elrorio.inet.mftserver.port;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.rewrite.handler.PatternRule;

public class HttpMethodRule extends PatternRule {

    private final String method;

    public HttpMethodRule(String method, String urlPattern) {
        this.method = method;
        setPattern(urlPattern);
    }

    @Override
    public String matchAndApply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
        return request.getMethod().equalsIgnoreCase(method)
                ? super.matchAndApply(target, request, response)
                : null;
    }

    protected String apply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.sendError(405);
        return target;
    }

}
