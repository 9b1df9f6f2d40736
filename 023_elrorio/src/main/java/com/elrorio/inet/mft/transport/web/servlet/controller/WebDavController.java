package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavController extends HttpServlet {

    private static final String AUTHENTICATE_HEADER;
    private static final String AUTHENTICATE_BASIC;

    public static final EventContext EVENT_CONTEXT;
    private final Logger logger = Logger.getLogger(decodedStrings[0]);

    private static final String[] decodedStrings;

    static {
        String[] strings = new String[2];
        AUTHENTICATE_BASIC = decodeString(encodeChars(""));
        AUTHENTICATE_HEADER = decodeString(encodeChars(""));
        strings[0] = decodeString(encodeChars(""));
        strings[1] = decodeString(encodeChars(""));
        decodedStrings = strings;
        EVENT_CONTEXT = new CommonEventContext();
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        WebDavRequest request = new WebDavRequest(EVENT_CONTEXT, req, resp);

        String login = request.getLogin();
        String password = request.getPassword();
        if (login != null && password != null) {
            try {
                request.fire();
            } catch (Throwable e) {
                logger.log(Level.WARNING, decodedStrings[1], e);
                resp.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED);
            }
        } else {
            request.getResponse().setHeader(AUTHENTICATE_HEADER, AUTHENTICATE_BASIC);
            request.getResponse().setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        }
    }

    private static char[] encodeChars(String plainText) {
        char[] result = plainText.toCharArray();
        if (result.length < 2)
            result[0] = (char) (result[0] ^ 0x63);
        return result;
    }

    private static String decodeString(char[] encodedChars) {
        char[] result = encodedChars;
        for (int i = 0, length = result.length; length > i; i++) {
            final int j;
            switch (i % 5) {
                case 0:
                    j = 0x55;
                    break;
                case 1:
                    j = 0x50;
                    break;
                case 2:
                    j = 0x6C;
                    break;
                case 3:
                    j = 0x66;
                    break;
                default:
                    j = 0x63;
                    break;
            }
            result[i] = (char) (result[i] ^ j);
        }
        return new String(result).intern();
    }
}
