package com.elrorio.inet.mftserver.port;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.rewrite.handler.PatternRule;

public class MethodPatternRule extends PatternRule {

    private final String method;

    public MethodPatternRule(String method, String pattern) {
        this.method = method;
        setPattern(pattern);
    }

    @Override
    public String matchAndApply(
            String target,
            HttpServletRequest request,
            HttpServletResponse response) throws IOException {
        if (request.getMethod().equalsIgnoreCase(method)) {
            return super.matchAndApply(target, request, response);
        }
        return null;
    }

    @Override
    protected String apply(
            String target,
            HttpServletRequest request,
            HttpServletResponse response) throws IOException {
        response.sendError(405);
        return target;
    }

}
