package com.elrorio.inet.mft.transport.web.servlet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractServlet extends HttpServlet {

    protected final Logger logger;
    public static int guardCounter;
    private static final String[] messages = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
    };

    // Decoding of the encoded string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        char[] result = new char[chars.length];
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 30;
                    break;
            }
            result[i] = (char) (chars[i] ^ key);
        }
        return new String(result).intern();
    }

    protected AbstractServlet() {
        this(Logger.getLogger(AbstractServlet.class.getName()));
    }

    protected AbstractServlet(Logger logger) {
        Assert.notNull(logger);
        this.logger = logger;
    }

    protected abstract void doService(HttpServletRequest request, HttpServletResponse response) throws Exception;

    protected final void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        processRequest(request, response);
    }

    protected final void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        processRequest(request, response);
    }

    protected final void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        processRequest(request, response);
    }

    protected final void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        processRequest(request, response);
    }

    protected final void processRequest(HttpServletRequest request, HttpServletResponse response) throws IOException,
            ServletException {
        int guard = guardCounter;
        Throwable caughtException = null;
        try {
            doService(request, response);
        } catch (ServletException e) {
            caughtException = e;
            throw e;
        } catch (IOException e) {
            caughtException = e;
            throw e;
        } catch (Throwable e) {
            caughtException = e;
            throw new ServletException(messages[1], e);
        } finally {
            if (caughtException != null) {
                logger.log(Level.INFO, messages[0], caughtException);
            }
        }

        if (guard != 0) {
            AbstractEvent.eventGuard++;
        }
    }
}
