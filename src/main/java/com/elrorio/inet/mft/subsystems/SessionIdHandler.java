package com.elrorio.inet.mft.subsystems;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.mortbay.jetty.HttpConnection;
import org.mortbay.jetty.Request;
import org.mortbay.jetty.servlet.SessionHandler;

public class SessionIdHandler extends SessionHandler {

    private static final String headerName = decodeString(xorChars(""));
    private static final Pattern headerPattern = Pattern.compile(decodeString(xorChars("")));

    private String requiredMethod;

    public SessionIdHandler(String requiredMethod) {
        setRequiredMethod(requiredMethod);
    }

    public void setRequiredMethod(String requiredMethod) {
        this.requiredMethod = requiredMethod;
    }

    @Override
    protected void setRequestedId(HttpServletRequest request, int requestedSessionIdSource) {
        super.setRequestedId(request, requestedSessionIdSource);
        Request jettyRequest = (request instanceof Request) ? (Request) request : HttpConnection.getCurrentConnection().getRequest();

        if (jettyRequest.getRequestedSessionId() == null && isSessionIdRequest(request, requestedSessionIdSource)) {
            jettyRequest.setRequestedSessionId(extractSessionId(request));
            jettyRequest.setRequestedSessionIdFromCookie(false);
        }
    }

    private boolean isSessionIdRequest(HttpServletRequest request, int requestedSessionIdSource) {
        if (requestedSessionIdSource != 1) {
            return false;
        } else if (requiredMethod != null && !request.getMethod().equalsIgnoreCase(requiredMethod)) {
            return false;
        }

        String headerValue = request.getHeader(headerName);

        return headerValue != null && headerPattern.matcher(headerValue).matches();
    }

    private String extractSessionId(HttpServletRequest request) {
        String requestedSessionId = null;
        String uri = request.getRequestURI();
        String parameterName = this.getSessionManager().getSessionURLPrefix();

        if(parameterName != null && uri.contains(parameterName)) {
            int start = uri.indexOf(parameterName) + parameterName.length();
            int i = start;

            while(i < uri.length()) {
                char c = uri.charAt(i);
                if(c == ';' || c == '#' || c == '?' || c == '/') {
                    break;
                }

                ++i;
            }

            requestedSessionId = uri.substring(start, i);
        }

        return requestedSessionId;
    }

    private static char[] xorChars(String input) {
        char[] result = input.toCharArray();

        if (result.length < 2) {
            result[0] ^= 0x3c;
        }

        return result;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] ^= i % 5 == 0 ? 49 : i % 5 == 1 ? 74 : i % 5 == 2 ? 67 : i % 5 == 3 ? 117 : 60;
        }

        return new String(chars).intern();
    }

}
