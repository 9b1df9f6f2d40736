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

    private final Logger logger = Logger.getLogger(strings[0]);

    private static final String AUTHENTICATE_HEADER = xorDecode(toXorChars(""));

    private static final String AUTHENTICATE_BASIC = xorDecode(toXorChars(""));

    public static final EventContext EVENT_CONTEXT = new CommonEventContext();

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        WebDavRequest webDavRequest = new WebDavRequest(EVENT_CONTEXT, request, response);
        String login = webDavRequest.getLogin();
        String password = webDavRequest.getPassword();
        if (login == null || password == null) {
            webDavRequest.getResponse().setHeader(AUTHENTICATE_HEADER, AUTHENTICATE_BASIC);
            webDavRequest.getResponse().setStatus(401);
        } else {
            try {
                webDavRequest.fire();
            } catch (Throwable throwable) {
                logger.log(Level.WARNING, strings[1], throwable);
                response.sendError(501);
            }
        }
    }



    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 58);
        }
        return chars;
    }

    private static String xorDecode (char[] chars) {
        return new String(WebDavController.xorDecodeImpl(chars)).intern();
    }

    private static char[] xorDecodeImpl(char[] chars) {
        int xor;
        final int keySize = 5;
        for (int p = 0, l = chars.length; p < l; p++) {
            switch (p % keySize) {
                case (keySize - 1) : xor = 58; break;
                case (keySize - 2) : xor = 3; break;
                case (keySize - 3) : xor = 32; break;
                case (keySize - 4) : xor = 7; break;
                default: xor = 111;
            }
            chars[p] = (char) (chars[p] ^ xor);

        }
        return chars;
    }

    private static final String[] strings = {
         xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
    };
}
