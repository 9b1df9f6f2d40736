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
    private static final String[] strings;
    public static final EventContext EVENT_CONTEXT;
    private static final String AUTHENTICATE_HEADER;
    private static final String AUTHENTICATE_BASIC;

    static {
        AUTHENTICATE_HEADER = unscramble(toScrambledChars(""));
        AUTHENTICATE_BASIC = unscramble(toScrambledChars(""));
        strings = new String[2];
        strings[0] = (unscramble(toScrambledChars("")));
        strings[1] = (unscramble(toScrambledChars("")));
        EVENT_CONTEXT = new CommonEventContext();
    }

    private final Logger logger = Logger.getLogger(strings[1]);

    public WebDavController() {
    }

    @Override
    public void init(ServletConfig servletconfig) throws ServletException {
        super.init(servletconfig);
    }

    @Override
    protected void service(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws ServletException, IOException {
        WebDavRequest webdavrequest = new WebDavRequest(EVENT_CONTEXT, httpservletrequest, httpservletresponse);
        String login = webdavrequest.getLogin();
        String password = webdavrequest.getPassword();
        if (login == null || password == null) {
            webdavrequest.getResponse().setHeader(AUTHENTICATE_HEADER, AUTHENTICATE_BASIC);
            webdavrequest.getResponse().setStatus(401);
            return;
        }
        try {
            webdavrequest.fire();
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[0], e);
            httpservletresponse.sendError(501);
        }
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            char c = chars[i];
            int j = '*';
            int k = c ^ j;
            chars[i] = (char)k;
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        int i = chars.length;
        char[] result = chars;
        int j = 0;
        while(i > j) {
            char[] target = result;
            int k = j;
            char c = target[k];
            int l = j % 5;
            int key = '*';

            switch (l) {
                case 0:
                    key = '`';
                    break;

                case 1:
                    key = '@';
                    break;

                case 2:
                    key = '+';
                    break;

                case 3:
                    key = '3';
                    break;
            }
            int mask = key;
            int code = c;
            int xored = code ^ mask;
            char decoded =(char)xored;
            target[k] = decoded;
            j++;
            i = result.length;
        }
        String s = new String(result);
        String interned = s.intern();
        return interned;
    }
}
