package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.mftserver.operation.authentication.credentials.WebDavCredentials;
import com.elrorio.util.Base64Format;
import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventNotHandledException;
import com.elrorio.util.Parameters;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavRequest
implements ConsumableEvent<  WebDavRequest.Handler> {

    private final WebDavCredentials credentials;
    private final HttpServletRequest request;
    private final HttpServletResponse response;

    private static final String[] fragments;

    // Decodes the string table used by this class.
    static {
        String[] parts = new String[2];
        int count = 0;
        String data = "";
        int end = "".length();
        char span = '\5';
        int i = -1;
        while (true) {
            i++;
            char[] compressed = data.substring(i, i + span).toCharArray();
            int read = 0;
            do {
                int decompressWithMask;
                switch (read % 7) {
                    case 0:
                        decompressWithMask = 80;break;
                    case 1:
                        decompressWithMask = 23;break;
                    case 2:
                        decompressWithMask = 66;break;
                    case 3:
                        decompressWithMask = 27;break;
                    case 4:
                        decompressWithMask = 40;break;
                    case 5:
                        decompressWithMask = 19;break;
                    default:
                        decompressWithMask = 56;
                }
                compressed[read] = (char)(compressed[read] ^ (9 ^ decompressWithMask));
                read++;
            } while (read < compressed.length);

            parts[count++] = new String(compressed).intern();
            if ((i += span) >= end) {
                break;
            }
            span = data.charAt(i);
        }
        fragments = parts;
    }

    private static WebDavCredentials parse(HttpServletRequest request)
            throws AuthenticationDataNotFoundException {
        String auth = request.getHeader(fragments[1]);
        if (auth != null) {
            int sep = auth.indexOf(" ");
            if (sep > 0) {
                String authType = auth.substring(0, sep);
                if (fragments[0].equalsIgnoreCase(authType)) {
                    String credentialsEncoded = auth.substring(sep + 1);
                    String credentials = new String(Base64Format.parseData(credentialsEncoded), StandardCharsets.UTF_8);
                    int delIndex = credentials.indexOf(':');
                    if (delIndex != -1) {
                        String subject = credentials.substring(0, delIndex);
                        String password = credentials.substring(delIndex + 1);
                        delIndex = subject.lastIndexOf('@');
                        if (delIndex != -1) {
                            String host = subject.substring(delIndex + 1);
                            String username = subject.substring(0, delIndex);
                            return new WebDavCredentials(host, username, password);
                        } else {
                            delIndex = password.indexOf(':');
                            if (delIndex != -1) {
                                String host = password.substring(delIndex + 1);
                                String username = password.substring(0, delIndex);
                                return new WebDavCredentials(host, subject, username);
                            }
                        }

                    }
                }
            }
        }
        throw new AuthenticationDataNotFoundException();
    }

    public static WebDavRequest fromHttpRequest(HttpServletRequest request, HttpServletResponse response)
            throws AuthenticationDataNotFoundException {
        WebDavCredentials credentials = parse(request);
        return new WebDavRequest(credentials, request, response);
    }

    public WebDavRequest(WebDavCredentials credentials, HttpServletRequest request, HttpServletResponse response) {
        Parameters.assertNotNull(credentials);
        this.credentials = credentials;
        Parameters.assertNotNull(request);
        this.request = request;
        Parameters.assertNotNull(response);
        this.response = response;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    @Override
    public boolean accept( Handler handler, EventContext context)
            throws EventException {
        handler.handle(this, context);
        return true;
    }

    @Override
    public void onNotHandled()
            throws EventException {
        throw new EventNotHandledException(this);
    }

    public WebDavCredentials getCredentials() {
        return credentials;
    }

    public static class InvalidCredentialsException extends EventException {

        private static final long serialVersionUID = 8399710296749609606L;

        public InvalidCredentialsException(Event event, Throwable cause) {
            super(event, cause);
        }

    }

    public static class AuthenticationDataNotFoundException
            extends Exception {

        private static final long serialVersionUID = 8767250551618858396L;

    }

    public interface Handler
    extends EventHandler {

        void handle(WebDavRequest request, EventContext context)
                throws EventException;

    }

}
